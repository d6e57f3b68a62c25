/*
 * Shows purchase records in a ViewPager2 whose pages come from PurchaseRecordViewPagerAdapter,
 * under a MagicIndicator tab strip built from PurchaseRecordViewPagerIndicatorAdapter. A tab click
 * reports a click position and sets the pager's current item. The pager's page-change callback
 * forwards scroll and selection events back to the indicator, so the tab highlight follows the
 * page. Swiping is turned off, so pages change only through tab clicks.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.app.ereader.R
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.ui.adapter.PurchaseRecordViewPagerAdapter
import com.tormelin.ereader.ui.adapter.PurchaseRecordViewPagerIndicatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PurchaseRecordActivity : BaseBusActivity() {

    companion object {
        fun start(context: Context?) {
            // A null context makes the call return without launching anything.
            context ?: return
            val intent = Intent(context, PurchaseRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initImmersionBar() {
        setupCommonImmersionBar()
    }

    override fun getLayoutResId(): Int {
        return com.tormelin.ereader3.ru.R.layout.activity_purchase_record
    }

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(com.tormelin.ereader3.ru.R.string.my_purchase)
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener {
            finish()
        }

        val tabAdapter = PurchaseRecordViewPagerIndicatorAdapter(this)
        tabAdapter.setOnTabClickListener(object : PurchaseRecordViewPagerIndicatorAdapter.OnTabClickListener {
            override fun onTabClick(view: View?, position: Int) {
                // Only positions 0 and 1 report a click position; any other position still
                // switches the page, just without reporting.
                when (position) {
                    0 -> SensorsDataHelper.reportCDClickPosition(40040100L)
                    1 -> SensorsDataHelper.reportCDClickPosition(40040200L)
                }
                // The local viewPager is declared further down this method, so the listener looks
                // the pager up by id when it is clicked.
                findViewById<ViewPager2>(R.id.viewPager).currentItem = position
            }

        })
        val navigator = CommonNavigator(this)
        navigator.adapter = tabAdapter
        // Adjust mode spreads the tabs across the indicator's width instead of letting the strip
        // scroll.
        navigator.isAdjustMode = true
        findViewById<MagicIndicator>(R.id.viewPagerIndicator).navigator = navigator

        val viewPager = findViewById<ViewPager2>(R.id.viewPager).apply {
            // With user input off, the pager never moves by swipe, only when currentItem is set
            // from a tab click.
            isUserInputEnabled = false
            // Setting the limit to the tab count keeps each page alive once created, so switching
            // tabs does not rebuild them.
            offscreenPageLimit = tabAdapter.count
            adapter = PurchaseRecordViewPagerAdapter(this@PurchaseRecordActivity)
        }

        // Each pager event goes straight to the indicator so its position and selection track the
        // pager.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.viewPagerIndicator)
                    .onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.viewPagerIndicator)
                    .onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.viewPagerIndicator)
                    .onPageSelected(position)
            }
        })
    }
}
