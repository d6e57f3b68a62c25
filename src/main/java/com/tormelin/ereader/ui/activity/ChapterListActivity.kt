/*
 * Shows the book's name, author and cover from its intent. It then loads the chapter list on a
 * main-thread coroutine scope that onDestroy cancels. The loaded chapters are kept in chapters and
 * handed to the adapter together with the purchased ids, and the list scrolls to the highlighted
 * index. Tapping a row opens ReadBookActivity at that chapter, and the sort button asks the
 * adapter to reverse its chapters.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.Chapter
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.ui.adapter.ChapterListAdapter
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** A book's chapters from the server, [EXTRA_SELECTED_INDEX] highlighted; a chapter opens the reader. */
class ChapterListActivity : BaseBusActivity() {

    companion object {
        /**
         * selectedIndex is the chapter to highlight and scroll to. bookName fills both the title
         * bar and the header.
         */
        fun start(context: Context?, bookId: String, bookName: String?, authorName: String?, bookCoverUrl: String?, selectedIndex: Int) {
            context?.startActivity(
                Intent(context, ChapterListActivity::class.java).putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_BOOK_NAME, bookName)
                    .putExtra(EXTRA_AUTHOR_NAME, authorName).putExtra(EXTRA_COVER_URL, bookCoverUrl).putExtra(EXTRA_SELECTED_INDEX, selectedIndex)
            )
        }

        private const val EXTRA_BOOK_ID = "bookId"
        private const val EXTRA_BOOK_NAME = "bookName"
        private const val EXTRA_AUTHOR_NAME = "authorName"
        private const val EXTRA_COVER_URL = "bookCoverUrl"
        private const val EXTRA_SELECTED_INDEX = "selectedIndex"
    }

    /**
     * Owns the load coroutine; onDestroy cancels it.
     */
    private val scope = CoroutineUtil.mainCoroutineScope("ChapterListActivity")
    private val adapter = ChapterListAdapter()
    /**
     * Replaced by the server's list once loaded. Taps use it to work out the index passed to the
     * reader.
     */
    private var chapters = ArrayList<Chapter>()

    override fun getLayoutResId() = R.layout.activity_chapter_list

    override fun doOnCreated(savedInstanceState: Bundle?) {
        val bookId = intent.getStringExtra(EXTRA_BOOK_ID).orEmpty()
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleView).text = intent.getStringExtra(EXTRA_BOOK_NAME)
        findViewById<TextView>(R.id.bookNameView).text = intent.getStringExtra(EXTRA_BOOK_NAME)
        findViewById<TextView>(R.id.bookAuthorView).text = intent.getStringExtra(EXTRA_AUTHOR_NAME)
        ImageLoader.loadToImageView(findViewById<ImageView>(R.id.bookCoverView), intent.getStringExtra(EXTRA_COVER_URL),
            R.drawable.default_book_cover_icon, R.drawable.default_book_cover_icon)
        findViewById<View>(R.id.sortView).setOnClickListener { adapter.reverseChapters() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // lastIndex is set before data arrives so the adapter can highlight it, and is read again
        // to scroll once the chapters are in.
        adapter.lastIndex = intent.getIntExtra(EXTRA_SELECTED_INDEX, 0)
        adapter.setOnItemClickListener { _, _, position ->
            val chapter = adapter.getItem(position) ?: return@setOnItemClickListener
            // After reverseChapters the adapter position may not match the server's order, so the
            // chapter is looked up in chapters by equality. A chapter not found there gives -1.
            ReadBookActivity.launch(this, ReadIntentionData(bookId, chapter.id, chapters.indexOf(chapter), 0))
        }
        recyclerView.adapter = adapter
        scope.launch {
            try {
                // A response with null data ends the load silently and leaves the list empty; only
                // exceptions show a toast.
                val page = BookApi.get().chapterList(BookApi.body("BookId" to bookId)).data ?: return@launch
                chapters = page.chapters
                adapter.setChapters(chapters)
                adapter.setPurchasedIds(page.purchasedIds)
                // Scrolling waits until after setChapters, because before that the target position
                // would not exist.
                recyclerView.scrollToPosition(adapter.lastIndex)
            } catch (e: Exception) {
                ToastUtil.showToast(this@ChapterListActivity, e.message)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first stops a pending chapter request before the base class tears the screen
        // down.
        scope.cancel()
        super.onDestroy()
    }
}
