/*
 * Lists the VIP task's reward books fetched through PayApi and lets each row be collected. A
 * collect tap sends that book's id, a cover tap opens the book's detail, and after a successful
 * collection the whole list is fetched again.
 */
package com.tormelin.ereader.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.ui.adapter.VipTaskRewardBookListAdapter
import com.tormelin.ereader3.ru.R

/**
 * The VIP task: reward books a VIP may collect; a collected book goes onto the bookshelf.
 */
class VipTaskActivity : BaseBusActivity() {
    companion object {
        fun start(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(activity, VipTaskActivity::class.java))
        }
    }

    private val adapter = VipTaskRewardBookListAdapter()

    override fun getLayoutResId() = R.layout.activity_vip_task

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(R.string.vip_task)
        findViewById<TextView>(R.id.backBtn).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@VipTaskActivity)
            adapter = this@VipTaskActivity.adapter
        }
        // Child clicks are told apart by view id: only the collect button and the cover react.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.collectRewardBtn) collect(position)
            if (view.id == R.id.bookCoverView) adapter.getItem(position)?.let { BookDetailActivity.startWithBook(this, it.bookId) }
        }
        loadTask()
    }

    private fun loadTask() {
        // Fetched rows replace the adapter's data as a new mutable list.
        PayApi.request(this, call = { vipTask(it) }) { adapter.setNewData(it.toMutableList()) }
    }

    private fun collect(position: Int) {
        // A position with no item does nothing.
        val book = adapter.getItem(position) ?: return
        PayApi.request(this, mapOf("BookId" to book.bookId), { receiveVipReward(it) }) {
            ToastUtil.showToast(this, R.string.vip_reward_collected)
            // Collecting one book can use up the task, so every row is asked for again.
            loadTask()
        }
    }
}
