/*
 * Shows the user's nickname and energy above a list of their events, loaded a page at a time. Each
 * load is dispatched as a PersonalCenterLoader job. Each result arrives through
 * personalCenterPage, whose observer fills the header, the adapter and the more button.
 */
package com.tormelin.component.pointscenter.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.view.base.provideViewModel

/** My energy: my account and my events, a page at a time. */
class PersonalCenterActivity : AppCompatActivity() {
    private val viewModel by lazy { provideViewModel(PersonalCenterViewModel::class.java, this) }
    private val adapter = LatestEventsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdc_pc_page)
        findViewById<TextView>(R.id.titleView).setText(R.string.cdc_pc_personal_center)
        val headerView = findViewById<TextView>(R.id.headerView)
        val moreBtn = findViewById<TextView>(R.id.moreBtn)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        moreBtn.setOnClickListener { viewModel.dispatch(PersonalCenterLoader(viewModel.page + 1, viewModel)) }
        viewModel.personalCenterPage.observe(this) { page ->
            page ?: return@observe
            headerView.text = getString(R.string.cdc_pc_user_energy, page.user.nickname, page.user.energy)
            // Page 1 replaces the list, and each later page, asked for by the more button, is
            // appended to it.
            if (viewModel.page == 1) adapter.events.clear()
            adapter.events.addAll(page.eventList)
            adapter.notifyDataSetChanged()
            moreBtn.visibility = if (page.hasMore) View.VISIBLE else View.GONE
        }
        // Page 0 means nothing has been loaded yet, so only then is page 1 requested.
        if (viewModel.page == 0) viewModel.dispatch(PersonalCenterLoader(1, viewModel))
    }
}
