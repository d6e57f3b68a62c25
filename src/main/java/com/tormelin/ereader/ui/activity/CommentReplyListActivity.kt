/*
 * Reuses the comment list layout to show the replies to one comment. The replies are fetched once,
 * using the book and comment ids from the intent. The request runs on a main-thread scope that is
 * cancelled in onDestroy, and a failure shows its message as a toast. Nothing here reloads the
 * list.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.ui.adapter.CommentReplyListAdapter
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The replies to one comment on a book. */
class CommentReplyListActivity : BaseBusActivity() {

    companion object {
        /**
         * bookCommentRemoteId receives the tapped comment's commentId and is sent as CommentId.
         */
        fun start(context: Context?, bookId: String, bookCommentRemoteId: String) {
            context?.startActivity(
                Intent(context, CommentReplyListActivity::class.java)
                    .putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_COMMENT_ID, bookCommentRemoteId)
            )
        }

        private const val EXTRA_BOOK_ID = "bookId"
        private const val EXTRA_COMMENT_ID = "bookCommentRemoteId"
    }

    private val scope = CoroutineUtil.mainCoroutineScope("CommentReplyListActivity")

    override fun getLayoutResId() = R.layout.activity_comment_list

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleView).setText(R.string.replies_title)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = CommentReplyListAdapter()
        // The shared empty view is cast to TextView so its text can be set to no_replies. The cast
        // fails if that layout's root is not a TextView.
        val emptyView = layoutInflater.inflate(R.layout.comment_list_empty_view, recyclerView, false) as TextView
        emptyView.setText(R.string.no_replies)
        adapter.setEmptyView(emptyView)
        recyclerView.adapter = adapter
        // Missing extras become empty strings, so the request is still sent, with blank ids.
        val body = BookApi.body("BookId" to intent.getStringExtra(EXTRA_BOOK_ID).orEmpty(), "CommentId" to intent.getStringExtra(EXTRA_COMMENT_ID).orEmpty())
        scope.launch {
            try {
                adapter.setNewData(BookApi.get().commentReplies(body).data)
            } catch (e: Exception) {
                ToastUtil.showToast(this@CommentReplyListActivity, e.message)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
