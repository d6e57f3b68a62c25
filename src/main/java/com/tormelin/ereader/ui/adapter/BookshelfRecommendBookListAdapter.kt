/*
 * Feeds a looping strip of recommended book covers. The adapter reports Int.MAX_VALUE items and
 * maps each adapter position onto the real list with a modulo, so starting at getInitialPosition
 * allows scrolling both ways. Clicks are forwarded with the raw adapter position, and the listener
 * resolves that position to a book through getBook.
 */
package com.tormelin.ereader.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.tormelin.ereader.model.BookshelfTopRecommendBook
import com.tormelin.ereader3.ru.R

class BookshelfRecommendBookListAdapter :
    RecyclerView.Adapter<BookshelfRecommendBookListAdapter.BookshelfRecommendBookListViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var books: ArrayList<BookshelfTopRecommendBook> = ArrayList()

    interface OnItemClickListener {
        fun onItemClick(adapter: BookshelfRecommendBookListAdapter, view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * A null argument becomes an empty list. The caller's list is assigned as is, so later changes
     * the caller makes to it show through after the next rebind.
     */
    fun setBooks(books: ArrayList<BookshelfTopRecommendBook>?) {
        this.books = books ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BookshelfRecommendBookListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bookshelf_recommend_book_list_item, parent, false)
        return BookshelfRecommendBookListViewHolder(view)
    }

    /**
     * With no books, getBook returns null and the holder is left as it was.
     */
    override fun onBindViewHolder(holder: BookshelfRecommendBookListViewHolder, position: Int) {
        val book = getBook(position)
        book?.let {
            holder.bind(it)
        }
    }

    // Effectively endless list; positions wrap around the real items.
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    fun getRealItemCount(): Int {
        return books.size
    }

    fun getInitialPosition(): Int {
        val middle = Int.MAX_VALUE / 2
        // Call this only after at least one book is set, because the real count is the divisor. It
        // rounds the midpoint down to a multiple of the count, so the start maps to the first
        // book. For example, with 4 books 1073741823 % 4 = 3, which gives 1073741820.
        return middle - (middle % getRealItemCount())
    }

    fun getBook(position: Int) : BookshelfTopRecommendBook? {
        return try {
            // For example, position 1073741821 with 4 books gives index 1. A modulo by zero on an
            // empty list, or a bad index, is caught and returns null.
            books[position % getRealItemCount()]
        } catch (e: Exception) {
            // ignore
            null
        }
    }

    inner class BookshelfRecommendBookListViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val bookContainer: View = view.findViewById(R.id.bookContainer)
        val coverView: ImageView = view.findViewById(R.id.bookCoverView)
        val maskView: View = view.findViewById(R.id.maskView)

        init {
            bookContainer.setOnClickListener {
                // adapterPosition can be -1 (NO_POSITION) while the layout is changing.
                // getBook(-1) yields index -1, which throws, and the catch turns it into null.
                onItemClickListener?.onItemClick(this@BookshelfRecommendBookListAdapter, it, adapterPosition)
            }
        }

        fun bind(book: BookshelfTopRecommendBook) {
            // Stores the holder on its item view under a dedicated tag id, so code that holds only
            // the view can get back to the holder.
            itemView.setTag(R.id.view_tag_bookshelf_recommend_view_holder, this)
            val imageLoader = Coil.imageLoader(coverView.context)
            val requestBuilder = ImageRequest.Builder(coverView.context)
                .data(book.coverImgUrl)
                .target(coverView)
            requestBuilder.placeholder(R.drawable.default_book_cover_icon)
            requestBuilder.fallback(R.drawable.default_book_cover_icon)
            requestBuilder.error(R.drawable.default_book_cover_icon)
            imageLoader.enqueue(requestBuilder.build())
        }
    }
}
