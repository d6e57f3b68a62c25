/*
 * Shows another user's page as a visitor. Pages come from VisitorPageCall, and their events become
 * rows with a date section row before each new day. The like button sends FriendThumbUpLambda and
 * redraws the header with the returned count and the energy kept from the last page. page and
 * energy change only in success callbacks.
 */
package com.tormelin.component.pointscenter.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Event
import com.tormelin.component.pointscenter.model.OthersEventListItem
import com.tormelin.component.pointscenter.repository.FriendThumbUpLambda
import com.tormelin.component.pointscenter.repository.VisitorPageCall
import com.tormelin.component.pointscenter.view.base.PointsViewModel
import com.tormelin.component.pointscenter.view.base.provideViewModel
import com.tormelin.component.pointscenter.view.widget.recyclerviewadapter.LoadMoreListener

/** Another user's page, seen as a visitor: their energy and likes, and their events by date. */
class OthersActivity : AppCompatActivity() {
    private val viewModel by lazy { provideViewModel(PointsViewModel::class.java, this) }
    /**
     * A getter, so each use reads the repository held by CDPointsCenter at that moment.
     */
    private val repository get() = CDPointsCenter.pointsCenterRepository
    private val adapter by lazy { OthersEventsAdapter(this) }
    private lateinit var headerView: TextView
    /**
     * 0 when the intent has no userId, and then sent as is in both requests.
     */
    private var userId = 0L
    /**
     * Kept from the last page so a like can redraw the header without reloading.
     */
    private var energy = 0
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdc_pc_page)
        userId = intent.getLongExtra("userId", 0)
        headerView = findViewById(R.id.headerView)
        findViewById<TextView>(R.id.actionBtn).apply {
            visibility = View.VISIBLE
            // Each tap sends a new request and redraws the header with the server's count.
            setOnClickListener { viewModel.load(FriendThumbUpLambda(repository, userId)) { showHeader(it.thumbCount) } }
        }
        adapter.loadMoreListener = LoadMoreListener { load(page + 1) }
        adapter.setFooterLayout(R.layout.cdc_pc_list_loading)
        adapter.setHeaderLayout(R.layout.cdc_pc_list_end)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        load(1)
    }

    private fun showHeader(thumbCount: Int) {
        headerView.text = getString(R.string.cdc_pc_others_header, energy, thumbCount)
    }

    private fun load(page: Int) = viewModel.load(VisitorPageCall(repository, userId, page)) {
        this.page = page
        energy = it.user.energy
        findViewById<TextView>(R.id.titleView).text = it.user.nickname
        showHeader(it.thumbCount)
        // On later pages the last row's date is passed on, so a day that continues across pages
        // gets no second section row. Page 1 passes null, so its first event always opens a
        // section.
        val rows = rows(it.eventList, if (page == 1) null else (adapter.data.lastOrNull() as OthersEventListItem?)?.date)
        if (page == 1) adapter.replaceData(rows) else adapter.appendData(rows)
        if (!it.hasMore) adapter.showHeader()
    }

    /** Event rows, each new date opening with a section row. */
    private fun rows(events: List<Event>, lastDate: String?): List<OthersEventListItem> {
        // Example: with date D1 and events on D1, D1, D2, the rows are event D1, event D1, section
        // D2, event D2.
        var date = lastDate
        return events.flatMap { event ->
            val day = DateFormat.format("yyyy-MM-dd", event.timestamp).toString()
            val section = if (day != date) OthersEventListItem(0, day) else null
            date = day
            // listOfNotNull drops the section when the day has not changed.
            listOfNotNull(section, OthersEventListItem(1, day, event))
        }
    }

    companion object {
        /**
         * Opens the page for userId; the nickname comes from the first loaded page.
         */
        fun start(context: Context, userId: Long) =
            context.startActivity(Intent(context, OthersActivity::class.java).putExtra("userId", userId))
    }
}
