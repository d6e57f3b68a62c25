/*
 * Shows the bookstore screen: a pager of tabs with an indicator strip above it, and a toolbar that
 * switches between a white look and a tinted look. The tabs come from saved state or, failing
 * that, from the view model's server tab list. That list is wrapped in fixed tabs before the pager
 * and both indicator adapters are rebuilt around the same tabs list. Child pages report their
 * toolbar colour through OnSelectionChangeListener, and updateToolbar applies it only while the
 * fragment is resumed. Tab clicks and search-bar clicks send position reports through
 * SensorsDataHelper.
 */
package com.tormelin.ereader.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.tormelin.ereader3.ru.R
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.model.BookstoreServerTab
import com.tormelin.ereader.model.LocalBookstoreTabItem
import com.tormelin.ereader.ui.activity.SearchActivity
import com.tormelin.ereader.ui.adapter.BookstorePagerAdapter
import com.tormelin.ereader.ui.adapter.BookstoreViewPagerIndicatorAdapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import kotlinx.android.synthetic.main.fragment_bookstore.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class BookstoreFragment : BaseBusFragment(), View.OnClickListener, ViewPager.OnPageChangeListener {

    companion object {
        fun newInstance(): BookstoreFragment {
            return BookstoreFragment()
        }
    }

    /**
     * Set in onResume and cleared in onPause; toolbar changes reported while paused take effect at
     * the next onResume.
     */
    private var resumed: Boolean = false
    /**
     * Last state reported by a child page; the tinted toolbar needs this and the current tab's
     * customToolBar flag to both be true.
     */
    private var customToolbar: Boolean = false
    private lateinit var pagerAdapter: BookstorePagerAdapter
    private lateinit var navigator: CommonNavigator
    /**
     * The same list backs the pager adapter and both indicator adapters, and it is saved under
     * "tabList" in onSaveInstanceState.
     */
    private val tabs: ArrayList<LocalBookstoreTabItem> = arrayListOf()

    private val viewModel:BookstoreViewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }

    /**
     * Passed to the pager adapter; it stores the reported state, uses white when the custom
     * toolbar is off, then refreshes the toolbar.
     */
    private var selectionListener = object : OnSelectionChangeListener {
        override fun onToolbarStateChanged(customToolbar: Boolean, toolbarColor: Int) {
            this@BookstoreFragment.customToolbar = customToolbar
            this@BookstoreFragment.toolbarColor = if (customToolbar) {
                toolbarColor
            } else {
                Color.WHITE
            }
            this@BookstoreFragment.updateToolbar()
        }
    }

    private var tabClickListener = object : BookstoreViewPagerIndicatorAdapter.OnTabClickListener {

        // The page switches first; an index outside tabs then returns without a report.
        override fun onTabClick(v: View?, position: Int) {
            viewPager.setCurrentItem(position)
            val item = tabs.getOrNull(position) ?: return
            // Types 1 to 3 send fixed positions, while type 4 (server tabs) sends that tab's own
            // track position.
            when (item.type) {
                1 -> {
                    SensorsDataHelper.reportCDClickPosition(30010000L)
                }

                2 -> {
                    SensorsDataHelper.reportCDClickPosition(30020000L)
                }

                3 -> {
                    SensorsDataHelper.reportCDClickPosition(30030000L)
                }

                4 -> {
                    SensorsDataHelper.reportCDClick(item.cdTrackPosition)
                }
            }
        }
    }

    /**
     * These start with empty lists until setupViewPager replaces them; the dark one goes with the
     * white toolbar, the light one with the tinted toolbar.
     */
    private var darkIndicatorAdapter =
        BookstoreViewPagerIndicatorAdapter(true, arrayListOf())
    private var lightIndicatorAdapter =
        BookstoreViewPagerIndicatorAdapter(false, arrayListOf())
    private var toolbarColor: Int = Color.WHITE

    override fun getLayoutResId() = R.layout.fragment_bookstore

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restored tabs skip the server fetch below; a failed read is swallowed and leaves tabs
        // empty, so the tabs are fetched instead.
        if (savedInstanceState != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                (savedInstanceState.getSerializable("tabList") as? ArrayList<LocalBookstoreTabItem>)?.let {
                    if (it.isNotEmpty()) {
                        tabs.addAll(it)
                    }
                }
            } catch (e: Exception) {
            }
        }

        toolbar.setOnClickListener(this)

        navigator = CommonNavigator(view.context)
        navigator.isAdjustMode = false

        // Each emission rebuilds tabs and recreates every adapter.
        viewModel.serverTabsLiveData().observe(this) {
            buildTabs(it)
            setupViewPager()
        }

        if (tabs.isEmpty()) {
            viewModel.fetchServerTabs()
        } else {
            setupViewPager()
        }
    }

    /**
     * The order is homepage (type 1), then one type-4 tab per server tab, then ranking (2) and
     * category (3). The first argument is the tab's index, e.g. two server tabs give indexes 0 to
     * 4. Ranking and category pass false, so they never get the tinted toolbar.
     */
    private fun buildTabs(cdTabList: ArrayList<BookstoreServerTab>) {
        tabs.clear()
        tabs.add(
            LocalBookstoreTabItem(
                0,
                1,
                true,
                resources.getString(R.string.homepage)
            )
        )
        for (tab in cdTabList) {
            tabs.add(
                LocalBookstoreTabItem(
                    tabs.size,
                    4,
                    true,
                    tab.name,
                    tab.id,
                    tab.cdTrackPosition
                )
            )
        }
        tabs.add(
            LocalBookstoreTabItem(
                tabs.size,
                2,
                false,
                resources.getString(R.string.ranking)
            )
        )
        tabs.add(
            LocalBookstoreTabItem(
                tabs.size,
                3,
                false,
                resources.getString(R.string.category)
            )
        )
    }

    /**
     * The light adapter is set first; updateToolbar then picks the adapter that matches the
     * current tab once resumed.
     */
    private fun setupViewPager() {
        darkIndicatorAdapter = BookstoreViewPagerIndicatorAdapter(true, tabs)
        darkIndicatorAdapter.tabClickListener = tabClickListener

        lightIndicatorAdapter = BookstoreViewPagerIndicatorAdapter(false, tabs)
        lightIndicatorAdapter.tabClickListener = tabClickListener

        navigator.adapter = lightIndicatorAdapter

        pagerAdapter = BookstorePagerAdapter(tabs, selectionListener, childFragmentManager)

        viewPagerIndicator.navigator = navigator
        ViewPagerHelper.bind(viewPagerIndicator, viewPager)
        // Keeps two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter

        viewPager.addOnPageChangeListener(this)
        updateToolbar()
    }

    private fun applySpecialToolbar() {
        setupCommonImmersionBarWithColorInt(toolbarColor)
        topBarContainer.setBackgroundColor(toolbarColor)
        toolbar.setBackgroundResource(R.drawable.bookstore_toolbar_special_bg)
        searchHintView.setTextColor(resources.getColor(R.color.bookstore_toolbar_special_search_hint_text_color))
        searchIconView.setImageResource(R.drawable.bookstore_toolbar_search_light_icon)
        // The light indicator adapter pairs with the tinted background.
        navigator.adapter = lightIndicatorAdapter
    }

    private fun applyNormalToolbar() {
        setupCommonImmersionBar(R.color.white, R.color.white)
        topBarContainer.setBackgroundResource(R.color.white)
        toolbar.setBackgroundResource(R.drawable.bookstore_toolbar_normal_bg)
        searchHintView.setTextColor(resources.getColor(R.color.bookstore_toolbar_normal_search_hint_text_color))
        searchIconView.setImageResource(R.drawable.bookstore_toolbar_search_dark_icon)
        // The dark indicator adapter pairs with the white background.
        navigator.adapter = darkIndicatorAdapter
    }

    private fun updateToolbar() {
        if (!resumed) {
            return
        }

        // This is null when currentItem has no matching tab, e.g. before any tabs exist, and that
        // case falls back to the white toolbar.
        val item = tabs.getOrNull(viewPager.currentItem)
        if (item == null) {
            applyNormalToolbar()
        } else {
            // For example, a page that reports customToolbar=true while the ranking tab is current
            // still gets the white toolbar.
            if (!customToolbar || !item.customToolBar) {
                applyNormalToolbar()
            } else {
                applySpecialToolbar()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.toolbar -> {
                // Reports the search bar's fixed position before opening search with the bookstore
                // source tag.
                SensorsDataHelper.reportCDClickPosition(30050000L)
                SearchActivity.start(
                    context,
                    from = "BookStore"
                )
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Each page change re-checks the toolbar against the new tab's flag.
     */
    override fun onPageSelected(position: Int) {
        updateToolbar()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onResume() {
        super.onResume()
        // This must be set before updateToolbar, otherwise that call returns early.
        resumed = true
        updateToolbar()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persists the tab list so a recreated fragment can skip the server fetch.
        outState.putSerializable("tabList", tabs)
    }


    /**
     * Implemented by selectionListener and handed to the pager adapter so child pages can change
     * the toolbar.
     */
    interface OnSelectionChangeListener {

        fun onToolbarStateChanged(customToolbar: Boolean, toolbarColor: Int)

    }

}
