/*
 * Shows the recharge screen: a ViewPager2 of pages driven by a CommonNavigator tab strip, opening
 * on the tab passed in the start intent. Indicator clicks report a click position and then move
 * the pager. Pager callbacks send scroll and selection back to the indicator and switch the
 * strip's background for each page. After the pager is built, the view model receives the "from"
 * string and starts loading data.
 */
package com.tormelin.ereader.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.ereader3.ru.R
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.report.base.ReportManager
import kotlinx.android.synthetic.main.activity_recharge.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 充值页面
 */
class RechargeActivity : BaseBusActivity() {
    /**
     * The starting page index, read from the "tabIndex" extra in doOnCreated, with 0 as the
     * default.
     */
    private var tabIndex = 0
    private val viewModel: RechargeViewModel by lazy { getViewModel(RechargeViewModel::class.java) }
    override fun getLayoutResId() = R.layout.activity_recharge

    companion object {
        /**
         * 从哪个页面进入充值页
         */
        fun start(activity: Activity?, tabIndex: Int, from: String?) {
            // A null activity starts nothing. The "tabIndex" and "from" extras are read back in
            // doOnCreated.
            activity ?: return
            Intent(activity, RechargeActivity::class.java).apply {
                putExtra("tabIndex", tabIndex)
                putExtra("from", from)
                activity.startActivity(this)
            }
        }
    }

    override fun initImmersionBar() {
        setupCommonImmersionBar()
    }

    override fun doOnCreated(savedInstanceState: Bundle?) {
        // A missing intent or extra gives tab 0.
        tabIndex = intent?.getIntExtra("tabIndex", 0) ?: 0

        ReportManager.openRechargePage()

        backBtn.setOnClickListener {
            finish()
        }
        titleView.setText(R.string.recharge_center)

        initViewPager()

        // A missing "from" becomes an empty string, and it is set before loadData is called.
        obtainViewModel().setFrom(intent?.getStringExtra("from") ?: "")
        obtainViewModel().loadData()
    }

    private fun initViewPager() {
        val indicatorAdapter = RechargeViewPagerIndicatorAdapter(this)
        indicatorAdapter.setOnIndicatorClickListener(object :
            RechargeViewPagerIndicatorAdapter.OnIndicatorClickListener {
            override fun onItemClick(v: View?, pos: Int) {
                // Positions 0 to 2 each report their own click position. Other positions report
                // nothing but still move the pager.
                when (pos) {
                    0 -> {
                        SensorsDataHelper.reportCDClickPosition(40020100)
                    }
                    1 -> {
                        SensorsDataHelper.reportCDClickPosition(40020200)
                    }
                    2 -> {
                        SensorsDataHelper.reportCDClickPosition(40020300)
                    }
                    else -> {

                    }

                }
                viewPager.setCurrentItem(pos)
            }

        })
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        commonNavigator.isAdjustMode = true
        viewPagerIndicator.navigator = commonNavigator
        viewPager.apply {
            // Swiping is turned off, so pages change only through indicator clicks or
            // setCurrentItem.
            isUserInputEnabled = false
            // The offscreen limit equals the indicator's page count, so pages within that many
            // positions of the current one stay created.
            offscreenPageLimit = indicatorAdapter.pageCount
            adapter = RechargeViewPagerAdapter(this@RechargeActivity)
            // This callback forwards ViewPager2 events to the indicator so the tab strip follows
            // the pager.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    viewPagerIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    viewPagerIndicator.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }

                override fun onPageSelected(position: Int) {
                    viewPagerIndicator.onPageSelected(position)

                    // Any position beyond 2 falls back to the coin background used for position 0.
                    when (position) {
                        0 -> {
                            viewPagerIndicatorGroupView.setBackgroundResource(R.drawable.recharge_coin_indicator_bg)
                        }
                        1 -> {
                            viewPagerIndicatorGroupView.setBackgroundResource(R.drawable.recharge_sign_card_indicator_bg)
                        }
                        2 -> {
                            viewPagerIndicatorGroupView.setBackgroundResource(R.drawable.recharge_vips_card_indicator_bg)
                        }
                        else -> {
                            viewPagerIndicatorGroupView.setBackgroundResource(R.drawable.recharge_coin_indicator_bg)
                        }
                    }
                }
            })
            // The callback is registered before this call, so a starting tab other than 0 reaches
            // onPageSelected and sets the indicator and background.
            setCurrentItem(tabIndex)
        }
    }

    /**
     * Returns the lazily created viewModel, so both calls in doOnCreated use one instance.
     */
    private fun obtainViewModel(): RechargeViewModel = viewModel
}
