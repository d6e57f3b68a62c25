package com.tormelin.ereader.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.EndBookRecommendBookInfo
import com.tormelin.ereader3.ru.R

/**
 * The end-of-book card carousel: an endless list whose positions wrap onto the real books, as in
 * BookshelfRecommendBookListAdapter.
 */
class EndBookRecommendBookListAdapter :
    RecyclerView.Adapter<EndBookRecommendBookListAdapter.EndBookRecommendBookListViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var books: List<EndBookRecommendBookInfo> = emptyList()

    interface OnItemClickListener {
        fun onItemClick(adapter: EndBookRecommendBookListAdapter, view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setData(books: List<EndBookRecommendBookInfo>?) {
        this.books = books ?: emptyList()
        notifyDataSetChanged()
    }

    /** Mid-range on a multiple of the real count, so the first book shows and both directions scroll. */
    val startPosition: Int
        get() = if (books.isEmpty()) 0 else Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % books.size

    override fun getItemCount(): Int = Int.MAX_VALUE

    /** Null with no books or a negative position. */
    fun getItem(position: Int): EndBookRecommendBookInfo? =
        if (books.isEmpty() || position < 0) null else books[position % books.size]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EndBookRecommendBookListViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.end_book_recommend_book_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: EndBookRecommendBookListViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    inner class EndBookRecommendBookListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: View = view.findViewById(R.id.cardView)
        val shadowView: View = view.findViewById(R.id.shadowView)
        private val coverView: ImageView = view.findViewById(R.id.bookCoverView)
        private val nameView: TextView = view.findViewById(R.id.bookNameView)

        init {
            // The raw position goes to the listener; getItem wraps it.
            cardView.setOnClickListener {
                onItemClickListener?.onItemClick(this@EndBookRecommendBookListAdapter, it, adapterPosition)
            }
        }

        fun bind(book: EndBookRecommendBookInfo) {
            // The page transformer reaches this holder through the item view.
            itemView.setTag(R.id.view_tag_end_book_recommend_view_holder, this)
            ImageLoader.loadToImageView(coverView, book.coverImgUrl, R.drawable.default_book_cover_icon, R.drawable.default_book_cover_icon)
            nameView.text = book.bookName
        }
    }
}
