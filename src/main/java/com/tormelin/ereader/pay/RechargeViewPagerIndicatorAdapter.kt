/*
 * Supplies MagicIndicator's CommonNavigator with one title view per recharge tab and passes tab
 * taps to a single listener. Each title changes only its text colour when selected or deselected.
 * No indicator view is returned.
 */
package com.tormelin.ereader.pay

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tormelin.ereader3.ru.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The recharge center's tabs: coins, sign card, VIP card. The strip's background marks the
 * selected tab, so there is no indicator line.
 */
class RechargeViewPagerIndicatorAdapter(private val context: Context) : CommonNavigatorAdapter() {
    /**
     * A tap reports its index into this array as the page position, so this order has to match the
     * pager's pages.
     */
    private val titles = intArrayOf(R.string.recharge_tab_coins, R.string.recharge_tab_sign_card, R.string.recharge_tab_vip_card)
    /**
     * Until a listener is set, taps on titles do nothing.
     */
    private var listener: OnIndicatorClickListener? = null

    /**
     * Always equals getCount, which is the number of titles (3).
     */
    val pageCount: Int
        get() = count

    fun setOnIndicatorClickListener(listener: OnIndicatorClickListener) {
        this.listener = listener
    }

    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView = TitleView(context).apply {
        setText(titles[index])
        // Each view captures its own index, so tapping the second title reports 1.
        setOnClickListener { listener?.onItemClick(it, index) }
    }

    /**
     * Returning null tells the navigator to draw no indicator.
     */
    override fun getIndicator(context: Context): IPagerIndicator? = null

    interface OnIndicatorClickListener {
        fun onItemClick(v: View?, pos: Int)
    }

    private class TitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {
        init {
            gravity = Gravity.CENTER
            textSize = 16f
        }

        override fun onSelected(index: Int, totalCount: Int) {
            setTextColor(context.resources.getColor(R.color.white))
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            setTextColor(context.resources.getColor(R.color.pay_text_secondary))
        }

        /**
         * No colour blending happens while swiping. Colours change only through onSelected and
         * onDeselected.
         */
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
    }
}
