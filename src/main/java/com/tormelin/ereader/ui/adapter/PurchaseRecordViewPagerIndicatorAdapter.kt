/*
 * Builds the tab strip for the purchase record pager: one colour-fading title view per tab and a
 * single line indicator. Each tab click is passed with its index to whichever listener was
 * registered last. Tab indices follow the order of the titles list, so they match the pager's
 * pages only while both keep the same order.
 */
package com.tormelin.ereader.ui.adapter

import android.content.Context
import android.view.View
import com.tormelin.ereader3.ru.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The purchase record tabs: bought chapters, bought books (the pages of PurchaseRecordViewPagerAdapter).
 */
class PurchaseRecordViewPagerIndicatorAdapter(context: Context) : CommonNavigatorAdapter() {
    /**
     * Resolved once from the constructor's context. Index 0 is chapters and index 1 is books,
     * matching the pages of PurchaseRecordViewPagerAdapter.
     */
    private val titles = listOf(R.string.purchase_record_chapters, R.string.purchase_record_books).map { context.getString(it) }
    private var tabClickListener: OnTabClickListener? = null

    fun setOnTabClickListener(listener: OnTabClickListener) {
        tabClickListener = listener
    }

    /**
     * The tab count follows the titles list, so adding a title adds a tab.
     */
    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView = ColorTransitionPagerTitleView(context).apply {
        text = titles[index]
        normalColor = context.resources.getColor(R.color.main_text_color)
        selectedColor = context.resources.getColor(R.color.main_primary_color)
        // Each view captures its own index. With no listener set, a click does nothing.
        setOnClickListener { tabClickListener?.onTabClick(it, index) }
    }

    /**
     * One line under the selected tab, drawn in the primary colour.
     */
    override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
        setColors(context.resources.getColor(R.color.main_primary_color))
    }

    interface OnTabClickListener {
        fun onTabClick(view: View?, position: Int)
    }
}
