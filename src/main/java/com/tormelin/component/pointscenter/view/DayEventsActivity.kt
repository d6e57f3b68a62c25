/*
 * Loads this week's day pages through PointsViewModel: page 1 replaces the list, later pages
 * append, and the adapter's load-more asks for page + 1. When a response has hasMore false, the
 * end layout is shown. page changes only in the success callback, so after a failed load the next
 * load-more asks for the same page again.
 */
package com.tormelin.component.pointscenter.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.repository.FetchWeeklyPage
import com.tormelin.component.pointscenter.view.base.PointsViewModel
import com.tormelin.component.pointscenter.view.base.provideViewModel
import com.tormelin.component.pointscenter.view.widget.recyclerviewadapter.LoadMoreListener

/** This week's energy log, day by day; more pages load at the end of the list. */
class DayEventsActivity : AppCompatActivity() {
    private val viewModel by lazy { provideViewModel(PointsViewModel::class.java, this) }
    private val adapter by lazy { DayEventsAdapter(this) }
    /**
     * 0 until the first page arrives; load(page + 1) then starts from 1.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdc_pc_page)
        findViewById<TextView>(R.id.titleView).setText(R.string.cdc_pc_day_events)
        adapter.loadMoreListener = LoadMoreListener { load(page + 1) }
        adapter.setFooterLayout(R.layout.cdc_pc_list_loading)
        // The end layout is registered as the header here but appears only after showHeader().
        adapter.setHeaderLayout(R.layout.cdc_pc_list_end)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        load(1)
    }

    private fun load(page: Int) = viewModel.load(FetchWeeklyPage(CDPointsCenter.pointsCenterRepository, page, true)) {
        // Set only on success, so page always names the last page actually shown.
        this.page = page
        // Page 1 replaces rather than appends, so the first load starts from an empty list.
        if (page == 1) adapter.replaceData(it.dayList) else adapter.appendData(it.dayList)
        if (!it.hasMore) adapter.showHeader()
    }
}
