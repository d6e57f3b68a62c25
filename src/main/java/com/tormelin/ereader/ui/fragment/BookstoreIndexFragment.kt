/*
 * Builds the bookstore homepage from indexPageLiveData. BookstorePageFragment inflates one view
 * per section, and this class fills each one with the adapter for its type. Type 1 is an endlessly
 * scrolling horizontal row with its own child-click callback. Type 3 splits off one header book
 * above a three-column grid, and the other types get a grid or a list with a column count chosen
 * here. Row taps on every adapter except type 1 go through openTaggedBook, which reads the book
 * from the row's tag. The page is fetched only when no value is held yet.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.adapter.BookstoreIndexType1Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType2Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType3Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType3HeaderAdapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType4Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType5Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType6Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType7Adapter
import com.tormelin.ereader.ui.adapter.BookstoreIndexType8Adapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import com.tormelin.ereader3.ru.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 书城首页: the homepage's sections, each shown by the adapter of its type (1 carousel, 3 with a
 * header book).
 */
class BookstoreIndexFragment : BookstorePageFragment() {

    companion object {
        fun newInstance(): BookstoreIndexFragment {
            return BookstoreIndexFragment()
        }
    }

    private val viewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }

    /**
     * setupPage must run before any showPage, because showPage uses the sectionContainer that
     * setupPage assigns.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPage(view)
        viewModel.indexPageLiveData.observe(viewLifecycleOwner) { page ->
            showPage(page) { section, sectionView ->
                val list = sectionView.findViewById<RecyclerView>(R.id.sectionRecyclerView)
                val books = section.bookList
                // Types outside 1 to 8 leave the section's list without an adapter. The section
                // view, with its title, is still added.
                when (section.type) {
                    1 -> {
                        val adapter = BookstoreIndexType1Adapter()
                        adapter.setBooks(books)
                        adapter.childClickListener = object : BookstoreIndexType1Adapter.OnChildClickListener {
                            override fun onChildClick(adapter: BookstoreIndexType1Adapter, view: View, position: Int) {
                                // A position with no book opens nothing. A null cover URL becomes
                                // an empty string.
                                adapter.getBook(position)?.let { BookDetailActivity.startWithBook(context, it.bookId, it.coverUrl ?: "") }
                            }
                        }
                        list.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
                        list.adapter = adapter
                        if (books.isNotEmpty()) {
                            // Starts mid-way so the carousel can be scrolled both ways.
                            val middle = Int.MAX_VALUE / 2
                            // The isNotEmpty check avoids a modulo by zero. Rounding down to a
                            // multiple of the book count gives, for 10 books, 1073741823 minus 3,
                            // which is 1073741820. A mapping of position modulo count therefore
                            // starts on the first book.
                            list.scrollToPosition(middle - middle % books.size)
                        }
                    }
                    3 -> {
                        val header = sectionView.findViewById<RecyclerView>(R.id.headerRecyclerView)
                        header.visibility = View.VISIBLE
                        // take(1) and drop(1) make the first book the header and put the rest in
                        // three columns. With one book the grid is empty; with none, both lists
                        // are empty.
                        showList(header, adapterOf(BookstoreIndexType3HeaderAdapter(), ArrayList(books.take(1))), 1)
                        showList(list, adapterOf(BookstoreIndexType3Adapter(), ArrayList(books.drop(1))), 3)
                    }
                    // Column counts: type 2 gets four, type 6 two and type 7 three, while types 4,
                    // 5 and 8 are single-column lists.
                    2 -> showList(list, adapterOf(BookstoreIndexType2Adapter(), books), 4)
                    4 -> showList(list, adapterOf(BookstoreIndexType4Adapter(), books), 1)
                    5 -> showList(list, adapterOf(BookstoreIndexType5Adapter(), books), 1)
                    6 -> showList(list, adapterOf(BookstoreIndexType6Adapter(), books), 2)
                    7 -> showList(list, adapterOf(BookstoreIndexType7Adapter(), books), 3)
                    8 -> showList(list, adapterOf(BookstoreIndexType8Adapter(), books), 1)
                }
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { ToastUtil.showToast(view.context, it) }
        // Skipped when the view model already holds a page, for example after the view is
        // recreated.
        if (viewModel.indexPageLiveData.value == null) {
            viewModel.fetchIndex()
        }
    }

    /**
     * Gives the adapter its books and wires its row clicks. The cast relies on the tag under
     * view_tag_bookstore_index_item holding a BookstoreIndexSectionBook. A row view without that
     * tag opens nothing.
     */
    private fun adapterOf(
        adapter: BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>,
        books: ArrayList<BookstoreIndexSectionBook>
    ) = adapter.also {
        it.setNewData(books)
        openTaggedBook(it, R.id.view_tag_bookstore_index_item) { book -> (book as BookstoreIndexSectionBook).bookId }
    }
}
