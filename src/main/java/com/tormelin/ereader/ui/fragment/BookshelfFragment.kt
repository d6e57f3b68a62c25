/*
 * Shows the user's shelf in a three-column grid that ends with an add tile, plus a
 * top-recommendation card and a vertical list of bottom recommendations. All of it is fed by two
 * LiveData streams from BookshelfViewModel. Loading starts in refresh, which runs whenever the
 * fragment becomes visible, and the observers redraw. Edit mode is a flag on the adapter plus drag
 * being enabled on the shared ItemTouchHelper. While editing, item clicks stop opening books and
 * the end of a drag sends the new id order to the view model.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.BookshelfAdapterItem
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.BookshelfRecommend
import com.tormelin.ereader.model.BookshelfTopRecommendBook
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.activity.BookshelfRecommendActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ReadBookActivity
import com.tormelin.ereader.ui.adapter.BookshelfAdapter
import com.tormelin.ereader.ui.adapter.BookshelfBottomRecommendListAdapter
import com.tormelin.ereader.viewmodel.BookshelfViewModel
import com.tormelin.ereader3.ru.R

/**
 * The bookshelf tab: the shelf's books and the "add book" tile, edited in edit mode (delete, drag to
 * reorder), the entry to the top recommendations, and the recommendations under the shelf. It is
 * loaded again each time the tab shows.
 */
class BookshelfFragment : BaseBusFragment() {
    /**
     * Lazy, so the view model is first fetched inside doOnViewCreated, not at construction.
     */
    private val viewModel by lazy { getViewModel(BookshelfViewModel::class.java) }
    private val bookshelfAdapter = BookshelfAdapter()
    private val bottomRecommendAdapter = BookshelfBottomRecommendListAdapter()
    /**
     * Built once around the adapter's drag controller. Attaching it to the grid does not allow
     * dragging until setEditMode passes it to enableDragItem.
     */
    private val itemTouchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(bookshelfAdapter.draggableController))
    /**
     * Holds the last recommend result so the top card's click can pass the whole list to
     * BookshelfRecommendActivity. It stays empty until the first load.
     */
    private var topRecommendList = ArrayList<BookshelfTopRecommendBook>()
    private lateinit var editBtn: TextView
    private lateinit var topRecommendView: View

    override fun getLayoutResId() = R.layout.fragment_bookshelf

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        editBtn = view.findViewById(R.id.editBtn)
        topRecommendView = view.findViewById(R.id.topRecommendView)
        view.findViewById<RecyclerView>(R.id.bookshelfRecyclerView).let {
            it.layoutManager = GridLayoutManager(context, 3)
            it.adapter = bookshelfAdapter
            itemTouchHelper.attachToRecyclerView(it)
        }
        view.findViewById<RecyclerView>(R.id.bottomRecommendRecyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = bottomRecommendAdapter
        }
        // Every item click goes through onBookshelfItemClick, which decides between the add tile,
        // edit mode and opening the book.
        bookshelfAdapter.setOnItemClickListener { _, _, position -> onBookshelfItemClick(bookshelfAdapter.getItem(position)) }
        // Any child-view click removes that row's book by its id. A position with no item is
        // ignored.
        bookshelfAdapter.setOnItemChildClickListener { _, _, position ->
            bookshelfAdapter.getItem(position)?.let { viewModel.removeBook(it.book.bookId) }
        }
        bookshelfAdapter.draggableController.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(holder: RecyclerView.ViewHolder, pos: Int) {}
            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {}
            // Only the end of a drag matters. By then the adapter data is reordered, so keeping
            // only the type 1 rows drops the add tile and gives the new order. For example, books
            // A, B, C dragged to C, A, B send the ids [C, A, B].
            override fun onItemDragEnd(holder: RecyclerView.ViewHolder, pos: Int) {
                viewModel.sortBooks(bookshelfAdapter.data.filter { it.itemType == 1 }.map { it.book.bookId })
            }
        })
        bottomRecommendAdapter.setOnItemClickListener { _, _, position ->
            bottomRecommendAdapter.getItem(position)?.let { BookDetailActivity.Launcher.startWithBook(context, it.bookId, it.imgUrl ?: "") }
        }
        // Flips whatever the adapter currently holds, so each press switches the mode.
        editBtn.setOnClickListener { setEditMode(!bookshelfAdapter.editMode) }
        topRecommendView.setOnClickListener { BookshelfRecommendActivity.start(context, topRecommendList) }
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again on the next doOnViewCreated.
        viewModel.bookshelfData.observe(viewLifecycleOwner) { showBookshelf(it) }
        viewModel.recommendData.observe(viewLifecycleOwner) { showRecommend(it) }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs while the fragment is hidden behind another tab, and the isHidden
        // check skips loading then. onHiddenChanged covers a tab that is shown again without a
        // resume.
        if (!isHidden) refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    private fun refresh() {
        viewModel.loadBookshelf()
        viewModel.loadRecommend()
    }

    /** Drag is on only while editing. */
    private fun setEditMode(editMode: Boolean) {
        // The adapter flag is set first; onBookshelfItemClick reads it to stop opening books. The
        // button text then names the action that leaves the current mode.
        bookshelfAdapter.editMode = editMode
        if (editMode) {
            bookshelfAdapter.draggableController.enableDragItem(itemTouchHelper)
        } else {
            bookshelfAdapter.draggableController.disableDragItem()
        }
        editBtn.setText(if (editMode) R.string.bookshelf_edit_done else R.string.bookshelf_edit)
    }

    /** The "add book" tile leads to the bookstore; a book opens where it was last read, unless editing. */
    private fun onBookshelfItemClick(item: BookshelfAdapterItem?) {
        // A null item does nothing. The add tile (type 2) opens the bookstore even in edit mode. A
        // book opens only outside edit mode, at the reading position BookDataManager returns for
        // its id, with the source name Bookshelf.
        when {
            item == null -> return
            item.itemType == 2 -> MainActivity.openBookstore(requireActivity())
            !bookshelfAdapter.editMode ->
                ReadBookActivity.Launcher.launch(context, BookDataManager.getReadIntention(item.book.bookId), "Bookshelf")
        }
    }

    private fun showBookshelf(books: ArrayList<BookshelfBook>) {
        // Appending the add tile after the books, as an empty BookshelfBook of type 2, keeps it
        // last, and an empty shelf still shows this one tile.
        val items = ArrayList(books.map { BookshelfAdapterItem(it) })
        items.add(BookshelfAdapterItem(BookshelfBook(), 2))
        bookshelfAdapter.setNewData(items)
    }

    private fun showRecommend(recommend: BookshelfRecommend) {
        // The top card uses only the first entry and is hidden when the list is empty. The bottom
        // title is hidden when the bottom list is empty, so no heading shows above an empty list.
        topRecommendList = recommend.topList
        val first = topRecommendList.firstOrNull()
        topRecommendView.visibility = if (first == null) View.GONE else View.VISIBLE
        if (first != null) {
            requireView().findViewById<TextView>(R.id.topRecommendNameView).text = first.bookName
            ImageLoader.loadToImageView(requireView().findViewById<ImageView>(R.id.topRecommendCoverView), first.coverImgUrl,
                R.drawable.default_book_cover_icon, R.drawable.default_book_cover_icon)
        }
        requireView().findViewById<View>(R.id.bottomRecommendTitleView).visibility =
            if (recommend.bottomList.isEmpty()) View.GONE else View.VISIBLE
        bottomRecommendAdapter.setNewData(recommend.bottomList)
    }
}
