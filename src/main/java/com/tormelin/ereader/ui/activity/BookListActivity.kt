/*
 * Reads the list or category ids and names from its intent, asks BookstoreViewModel for page 1 and
 * shows the rows in a BookListAdapter. A scroll listener requests page + 1 once the list can no
 * longer scroll down. The loading and hasMore flags keep only one request in flight. The live-data
 * observer clears loading, takes page and hasMore from the response, and either replaces or
 * appends rows. Errors also clear loading, so the next scroll may retry.
 */
package com.tormelin.ereader.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.BookListBook
import com.tormelin.ereader.ui.adapter.BookListAdapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import com.tormelin.ereader3.ru.R

/**
 * 书单: the books of a list (listId) or of a category (categoryId), a page at a time as the end is
 * reached; showHeader shows the name and the book count above them.
 */
class BookListActivity : BaseBusActivity() {

    companion object {
        private const val EXTRA_LIST_ID = "listId"
        private const val EXTRA_CATEGORY_ID = "categoryId"
        private const val EXTRA_CATEGORY_NAME = "categoryName"
        private const val EXTRA_LIST_NAME = "listName"
        private const val EXTRA_SHOW_HEADER = "showHeader"

        /**
         * Both ids and both names are passed. doOnCreated prefers listName for the title and falls
         * back to categoryName.
         */
        fun start(
            activity: Activity?, listId: String, categoryId: String, categoryName: String, listName: String, showHeader: Boolean
        ) {
            activity ?: return
            activity.startActivity(Intent(activity, BookListActivity::class.java).apply {
                putExtra(EXTRA_LIST_ID, listId)
                putExtra(EXTRA_CATEGORY_ID, categoryId)
                putExtra(EXTRA_CATEGORY_NAME, categoryName)
                putExtra(EXTRA_LIST_NAME, listName)
                putExtra(EXTRA_SHOW_HEADER, showHeader)
            })
        }
    }

    private val viewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }
    private val adapter = BookListAdapter()
    private var page = 1
    private var hasMore = false
    /**
     * loading is set before each fetch and cleared by either observer, so repeated scroll events
     * at the end cannot queue duplicate requests.
     */
    private var loading = false

    override fun getLayoutResId() = R.layout.activity_book_list

    override fun doOnCreated(savedInstanceState: Bundle?) {
        val listId = intent.getStringExtra(EXTRA_LIST_ID) ?: ""
        val categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID) ?: ""
        // A null or blank list name falls back to the category name, then to an empty string.
        val name = intent.getStringExtra(EXTRA_LIST_NAME).takeUnless { it.isNullOrBlank() }
            ?: intent.getStringExtra(EXTRA_CATEGORY_NAME) ?: ""
        findViewById<TextView>(R.id.titleView).text = name
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }
        val headerView = findViewById<TextView>(R.id.headerView)

        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { BookDetailActivity.startWithBook(this, it.bookId, it.coverUrl ?: "") }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) turns false at the bottom. For example, once the last row
                // of page 2 is fully in view, page 3 is requested.
                if (hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                    loading = true
                    viewModel.fetchBookList(listId, categoryId, page + 1)
                }
            }
        })

        viewModel.bookListLiveData.observe(this) {
            loading = false
            hasMore = it.hasMore
            page = it.page
            // Page 1 replaces the rows, so a reload starts fresh. Later pages are appended to a
            // new list holding the current data plus the new rows.
            adapter.setNewData(if (page <= 1) it.bookList else ArrayList<BookListBook>(adapter.data + it.bookList))
            if (intent.getBooleanExtra(EXTRA_SHOW_HEADER, false)) {
                headerView.visibility = View.VISIBLE
                // The response's name wins over the intent's, and the header is refreshed on every
                // page.
                headerView.text = getString(R.string.book_list_header, it.name ?: name, it.total)
            }
        }
        viewModel.errorLiveData.observe(this) {
            loading = false
            ToastUtil.showToast(this, it)
        }
        loading = true
        viewModel.fetchBookList(listId, categoryId, 1)
    }
}
