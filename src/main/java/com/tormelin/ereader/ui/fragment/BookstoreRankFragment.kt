/*
 * Shows the ranked books from BookstoreViewModel in a vertical list and opens a book's detail page
 * on tap, passing its cover URL or an empty string. The data is fetched only when rankLiveData
 * holds no value, so a recreated view shows what the view model already has. Error messages from
 * the view model appear as toasts.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.adapter.BookstoreRankAdapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import com.tormelin.ereader3.ru.R

/**
 * 排行榜: the books in rank order; a book opens its detail.
 */
class BookstoreRankFragment : BaseBusFragment() {

    companion object {
        fun newInstance(): BookstoreRankFragment {
            return BookstoreRankFragment()
        }
    }

    private val viewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }

    override fun getLayoutResId() = R.layout.fragment_bookstore_list

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = BookstoreRankAdapter()
        // A position with no item is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { BookDetailActivity.startWithBook(context, it.bookId, it.coverUrl ?: "") }
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // Each new value replaces all rows.
        viewModel.rankLiveData.observe(viewLifecycleOwner) { adapter.setNewData(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { ToastUtil.showToast(view.context, it) }
        if (viewModel.rankLiveData.value == null) {
            viewModel.fetchRank()
        }
    }
}
