/*
 * Supplies the tab titles and the underline indicator for a MagicIndicator common navigator over a
 * list of bookstore tabs. The navigator reads getCount for the number of tabs, then getTitleView
 * for each index, and gets its indicator from getIndicator. darkMode chooses the colour scheme for
 * both titles and indicator. Title clicks are forwarded to tabClickListener together with the tab
 * index.
 */
package com.tormelin.ereader.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import com.tormelin.ereader.core.kt.getDp
import com.tormelin.ereader.model.LocalBookstoreTabItem
import com.tormelin.ereader3.ru.R
import java.util.ArrayList
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class BookstoreViewPagerIndicatorAdapter(
    val darkMode: Boolean,
    val tabs: ArrayList<LocalBookstoreTabItem>
) : CommonNavigatorAdapter() {

    /**
     * The listener is read at click time, so it can be set or replaced after the title views
     * exist; while it is null, clicks do nothing.
     */
    var tabClickListener: OnTabClickListener? = null

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
        return object : ScaleTransitionPagerTitleView(context) {
            /**
             * The selected tab is drawn in bold and the others in normal weight, on top of the
             * colours set below.
             */
            override fun onSelected(index: Int, totalCount: Int) {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }.apply {
            text = tabs[index].title
            if (darkMode) {
                normalColor = context!!.resources.getColor(R.color.main_text_color)
                selectedColor = context.resources.getColor(R.color.main_primary_color)
            } else {
                // In light mode the normal and selected colours are both white, so only the bold
                // weight and the indicator mark the selected tab.
                normalColor = context!!.resources.getColor(R.color.white)
                selectedColor = context.resources.getColor(R.color.white)
            }
            textSize = 17F
            setOnClickListener { view ->
                tabClickListener?.onTabClick(view, index)
            }
            setPadding(getDp(13), 0, getDp(13), 0)
        }
    }

    interface OnTabClickListener {
        fun onTabClick(v: View?, position: Int)
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        return LinePagerIndicator(context).apply {
            // MODE_EXACTLY draws the line at the fixed lineWidth of 18dp rather than the title
            // width, with 3dp height, 1dp corner radius and a 3dp yOffset.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineHeight = UIUtil.dip2px(context!!, 3.0).toFloat()
            lineWidth = UIUtil.dip2px(context, 18.0).toFloat()
            roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
            yOffset = UIUtil.dip2px(context, 3.0).toFloat()
            if (darkMode)
                setColors(context.resources.getColor(R.color.main_primary_color))
            else
                setColors(context.resources.getColor(R.color.white))
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

}
