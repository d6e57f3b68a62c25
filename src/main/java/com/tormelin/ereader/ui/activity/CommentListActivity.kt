/*
 * Loads a book's comments into CommentListAdapter on a main-thread scope. It reloads them whenever
 * "commentChanged" is posted on LiveEventBus. Reporting a comment posts that event after the
 * server call returns, so the same observer refreshes this screen, and each load() replaces the
 * whole list. Errors from either request are shown as a toast, and the scope is cancelled in
 * onDestroy.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.ui.adapter.CommentListAdapter
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * All comments on a book. A row opens its replies; reporting one posts "commentChanged", which
 * reloads this list and the book detail.
 */
class CommentListActivity : BaseBusActivity() {

    companion object {
        fun start(context: Context?, bookId: String) {
            context?.startActivity(Intent(context, CommentListActivity::class.java).putExtra(EXTRA_BOOK_ID, bookId))
        }

        private const val EXTRA_BOOK_ID = "bookId"
    }

    private val scope = CoroutineUtil.mainCoroutineScope("CommentListActivity")
    private val adapter = CommentListAdapter()
    /**
     * Set once from the intent; load() and the report handler both read it.
     */
    private var bookId = ""

    override fun getLayoutResId() = R.layout.activity_comment_list

    override fun doOnCreated(savedInstanceState: Bundle?) {
        bookId = intent.getStringExtra(EXTRA_BOOK_ID).orEmpty()
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleView).setText(R.string.comments_title)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The empty view is shown while the adapter has no rows, for example for a book with no
        // comments yet.
        adapter.setEmptyView(layoutInflater.inflate(R.layout.comment_list_empty_view, recyclerView, false))
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { CommentReplyListActivity.start(this, bookId, it.commentId) }
        }
        // The only child view with a click listener is dislikeView.
        adapter.setOnItemChildClickListener { _, _, position ->
            val comment = adapter.getItem(position) ?: return@setOnItemChildClickListener
            scope.launch {
                try {
                    BookApi.get().reportComment(BookApi.body("CommentId" to comment.commentId))
                    // The bookId is posted only after reportComment returns without throwing, so a
                    // failed report triggers no reload.
                    LiveEventBus.get<String>("commentChanged").post(bookId)
                } catch (e: Exception) {
                    ToastUtil.showToast(this@CommentListActivity, e.message)
                }
            }
        }
        recyclerView.adapter = adapter
        // Observing before the first load lets any later post call load() again, and each call
        // starts a new request.
        LiveEventBus.get<String>("commentChanged").observe(this) { load() }
        load()
    }

    private fun load() {
        scope.launch {
            try {
                adapter.setNewData(BookApi.get().commentList(BookApi.body("BookId" to bookId)).data)
            } catch (e: Exception) {
                ToastUtil.showToast(this@CommentListActivity, e.message)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
