/*
 * Shows one server-defined bookstore tab, whose id comes from newInstance's arguments, by filling
 * each section that BookstorePageFragment inflates. Type 1 makes the section a banner bound to the
 * view lifecycle. Type 2 puts a header book above a three-column grid, type 3 is a four-column
 * grid and type 4 a list. Rows outside the banner open books through the tag that openTaggedBook
 * reads. The tab is fetched only when serverTabPageLiveData holds no value.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.adapter.BookstoreServerTabType1Adapter
import com.tormelin.ereader.ui.adapter.BookstoreServerTabType2Adapter
import com.tormelin.ereader.ui.adapter.BookstoreServerTabType2HeaderAdapter
import com.tormelin.ereader.ui.adapter.BookstoreServerTabType3Adapter
import com.tormelin.ereader.ui.adapter.BookstoreServerTabType4Adapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import com.tormelin.ereader3.ru.R
import com.zhpan.bannerview.BannerViewPager

/**
 * A bookstore tab the server defines: its sections, 1 a banner, 2 with a header book, 3 a grid, 4 a
 * list.
 */
class BookstoreServerTabFragment : BookstorePageFragment() {

    companion object {
        /**
         * A missing argument falls back to an empty id at fetch time.
         */
        private const val EXTRA_TAB_ID = "tabId"

        fun newInstance(id: String): BookstoreServerTabFragment {
            return BookstoreServerTabFragment().apply {
                arguments = Bundle().apply { putString(EXTRA_TAB_ID, id) }
            }
        }
    }

    private val viewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPage(view)
        viewModel.serverTabPageLiveData.observe(viewLifecycleOwner) { page ->
            showPage(page) { section, sectionView ->
                val list = sectionView.findViewById<RecyclerView>(R.id.sectionRecyclerView)
                val books = section.bookList
                when (section.type) {
                    1 -> {
                        // The banner is shown only for type 1. The section's RecyclerView gets no
                        // adapter in this case.
                        val banner = sectionView.findViewById<BannerViewPager<BookstoreServerTabSectionBook>>(R.id.bannerView)
                        banner.visibility = View.VISIBLE
                        banner.setAdapter(BookstoreServerTabType1Adapter())
                            .setLifecycleRegistry(viewLifecycleOwner.lifecycle)
                            .setOnPageClickListener { _, position ->
                                books.getOrNull(position)?.let { BookDetailActivity.startWithBook(context, it.bookId, it.coverUrl ?: "") }
                            }
                        // Called after the adapter, lifecycle and click listener are set.
                        banner.create(books)
                    }
                    2 -> {
                        val header = sectionView.findViewById<RecyclerView>(R.id.headerRecyclerView)
                        header.visibility = View.VISIBLE
                        // The first book becomes the header and the rest fill three columns. With
                        // one book the grid is empty.
                        showList(header, adapterOf(BookstoreServerTabType2HeaderAdapter(), ArrayList(books.take(1))), 1)
                        showList(list, adapterOf(BookstoreServerTabType2Adapter(), ArrayList(books.drop(1))), 3)
                    }
                    3 -> showList(list, adapterOf(BookstoreServerTabType3Adapter(), books), 4)
                    4 -> showList(list, adapterOf(BookstoreServerTabType4Adapter(), books), 1)
                }
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { ToastUtil.showToast(view.context, it) }
        if (viewModel.serverTabPageLiveData.value == null) {
            viewModel.fetchServerTab(arguments?.getString(EXTRA_TAB_ID) ?: "")
        }
    }

    private fun adapterOf(
        adapter: BaseQuickAdapter<BookstoreServerTabSectionBook, BaseViewHolder>,
        books: ArrayList<BookstoreServerTabSectionBook>
    ) = adapter.also {
        it.setNewData(books)
        // The cast relies on the tag under view_tag_bookstore_server_tab_item holding a
        // BookstoreServerTabSectionBook. A row view without that tag opens nothing.
        openTaggedBook(it, R.id.view_tag_bookstore_server_tab_item) { book -> (book as BookstoreServerTabSectionBook).bookId }
    }
}
