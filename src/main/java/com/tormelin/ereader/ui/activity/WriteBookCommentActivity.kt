/*
 * Takes the comment text and star score for the book id passed in the intent and sends them with
 * BookApi in a coroutine from scope. On success it shows a toast, announces the change on
 * LiveEventBus and closes. On failure it shows the error and stays open, so the text can be sent
 * again.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Writes a comment on a book, with a score. An empty comment is refused; a sent one posts
 * "commentChanged" with the book id, so the screens showing its comments reload.
 */
class WriteBookCommentActivity : BaseBusActivity() {

    companion object {
        /** [from] names the opening screen. */
        fun start(context: Context?, bookId: String, from: String) {
            context?.startActivity(Intent(context, WriteBookCommentActivity::class.java).putExtra(EXTRA_BOOK_ID, bookId).putExtra("from", from))
        }

        private const val EXTRA_BOOK_ID = "bookId"
    }

    private val scope = CoroutineUtil.mainCoroutineScope("WriteBookCommentActivity")

    override fun getLayoutResId() = R.layout.activity_write_book_comment

    override fun doOnCreated(savedInstanceState: Bundle?) {
        // A missing id becomes an empty string, which is still sent.
        val bookId = intent.getStringExtra(EXTRA_BOOK_ID).orEmpty()
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }
        val contentView = findViewById<EditText>(R.id.contentView)
        val scoreView = findViewById<RatingBar>(R.id.scoreView)
        findViewById<View>(R.id.submitBtn).setOnClickListener {
            // Whitespace-only text trims to empty and is refused.
            val content = contentView.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtil.showToast(this, R.string.comment_empty_tip)
                return@setOnClickListener
            }
            scope.launch {
                try {
                    // The rating is cut to a whole number, so 3.5 stars is sent as 3.
                    BookApi.get().writeComment(BookApi.body("BookId" to bookId, "Content" to content, "Score" to scoreView.rating.toInt()))
                    ToastUtil.showToast(this@WriteBookCommentActivity, R.string.comment_sent)
                    // Posted before finish, so observers of commentChanged get the book id while
                    // this screen closes.
                    LiveEventBus.get<String>("commentChanged").post(bookId)
                    finish()
                } catch (e: Exception) {
                    ToastUtil.showToast(this@WriteBookCommentActivity, e.message)
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops a send still in flight, so its toast, post and finish do not run after
        // the screen is destroyed.
        scope.cancel()
        super.onDestroy()
    }
}
