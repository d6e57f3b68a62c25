/*
 * Sends a trimmed, non-blank query to BookstoreViewModel and turns each result into adapter rows.
 * Found books come first, with the query highlighted in their name, author, introduction and tags;
 * a no-result line appears when none came back. Then a recommendations title follows, plus one row
 * holding the whole recommend list. Tapping a found or recommended book opens its detail page, and
 * errors from the view model show as toasts.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.SearchBook
import com.tormelin.ereader.model.SearchRecommendBook
import com.tormelin.ereader.model.SearchResultAdapterItem
import com.tormelin.ereader.ui.adapter.SearchResultAdapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import com.tormelin.ereader3.ru.R

/**
 * 搜索: finds books by name, author or tag, with the query marked in the results, then books to
 * recommend. An empty query is not sent.
 */
class SearchActivity : BaseBusActivity() {

    companion object {
        private const val EXTRA_FROM = "from"

        fun start(context: Context?, from: String) {
            context ?: return
            context.startActivity(Intent(context, SearchActivity::class.java).putExtra(EXTRA_FROM, from))
        }
    }

    private val viewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }
    private val adapter = SearchResultAdapter()
    /**
     * The last query sent, trimmed; mark highlights it and the no-result line quotes it.
     */
    private var keyword = ""

    override fun getLayoutResId() = R.layout.activity_search

    override fun doOnCreated(savedInstanceState: Bundle?) {
        val editView = findViewById<EditText>(R.id.searchEditView)
        findViewById<View>(R.id.backBtn).setOnClickListener { finish() }
        findViewById<View>(R.id.searchBtn).setOnClickListener { search(editView.text.toString()) }
        // Only the keyboard's search action runs a search and is reported as handled; other
        // actions pass on.
        editView.setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(v.text.toString()) }
        }

        // Only rows whose data is a SearchBook open details; title and recommend rows do nothing,
        // and a missing cover is passed as an empty string.
        adapter.setOnItemClickListener { _, _, position ->
            (adapter.getItem(position)?.data as? SearchBook)?.let { BookDetailActivity.startWithBook(this, it.bookId, it.coverUrl ?: "") }
        }
        adapter.setRecommendClickListener(object : SearchResultAdapter.OnRecommendBookClickListener {
            override fun onRecommendBookClick(position: Int, item: SearchRecommendBook, list: ArrayList<SearchRecommendBook>) {
                BookDetailActivity.startWithBook(this@SearchActivity, item.bookId, item.coverUrl ?: "")
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        viewModel.searchLiveData.observe(this) { result ->
            val items = ArrayList<SearchResultAdapterItem>()
            for (book in result.bookList) {
                book.spannedBookName = mark(book.bookName)
                book.spannedAuthorName = mark(book.authorName)
                book.spannedIntroduce = mark(book.introduce)
                book.tagList?.forEach { it.spannedName = mark(it.name) }
                // Row type 1 holds a book, type 2 a title line, and type 3 the list of recommended
                // books.
                items.add(SearchResultAdapterItem(1, data = book))
            }
            // With no books, the no-result line comes before any recommendations.
            if (result.bookList.isEmpty()) {
                items.add(SearchResultAdapterItem(2, title = getString(R.string.search_no_result, keyword)))
            }
            if (result.recommendList.isNotEmpty()) {
                items.add(SearchResultAdapterItem(2, title = getString(R.string.search_recommend_title)))
                items.add(SearchResultAdapterItem(3, data = result.recommendList))
            }
            adapter.setNewData(items)
        }
        viewModel.errorLiveData.observe(this) { ToastUtil.showToast(this, it) }
    }

    private fun search(text: String) {
        if (text.isBlank()) {
            ToastUtil.showToast(this, R.string.search_keyword_empty)
            return
        }
        keyword = text.trim()
        viewModel.search(keyword)
    }

    /** text with every occurrence of the keyword, in any case, in the primary colour. */
    private fun mark(text: String): CharSequence {
        val spannable = SpannableString(text)
        val color = ContextCompat.getColor(this, R.color.main_primary_color)
        // For keyword "sea" in "Sea of Seals", matches are found at 0 and 7, giving spans 0–3 and
        // 7–10.
        var start = text.indexOf(keyword, ignoreCase = true)
        // The empty-keyword check stops the loop, since searching for an empty string would keep
        // finding the same position.
        while (keyword.isNotEmpty() && start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
        return spannable
    }
}
