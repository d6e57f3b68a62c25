/*
 * Shows a book list as an endless, repeating run of rows. getItemCount reports Int.MAX_VALUE, and
 * getBook maps every adapter position back onto books with a modulo. setBooks replaces the list
 * and redraws everything. Each bound row stores its holder and its book as view tags. Clicks on
 * the book container go to childClickListener with the raw adapter position.
 */
package com.tormelin.ereader.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType1Adapter : RecyclerView.Adapter<BookstoreIndexType1Adapter.BookstoreIndexType1ViewHolder>() {

    //书籍列表
    @JvmField
    var books = arrayListOf<BookstoreIndexSectionBook>()

    //书籍点击回调
    var childClickListener: OnChildClickListener? = null

    //设置书籍列表
    fun setBooks(list: ArrayList<BookstoreIndexSectionBook>?) {
        // A null list becomes an empty one, so getBook then returns null for every position and no
        // row is bound.
        books = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BookstoreIndexType1ViewHolder {
        return BookstoreIndexType1ViewHolder(LayoutInflater.from(group.context).inflate(R.layout.bookstore_index_item_type_1_list_item, group, false))
    }

    override fun onBindViewHolder(holder: BookstoreIndexType1ViewHolder, position: Int) {
        //绑定书籍
        getBook(position)?.let { book ->
            holder.bindBook(book)
        }
    }

    //书籍总数
    fun getBookCount(): Int {
        return books.size
    }

    //当前位置的书籍
    fun getBook(position: Int): BookstoreIndexSectionBook? {
        // With 3 books, position 7 reads books[7 % 3] = books[1]. An empty list fails on the
        // modulo by zero, and a negative position such as RecyclerView.NO_POSITION gives a
        // negative index; both are caught and return null.
        return try {
            books[position % getBookCount()]
        } catch (e: Exception) {
            null
        }
    }

    override fun getItemCount(): Int {
        // The fixed huge count makes the list seem never to end. Positions become real books only
        // in getBook, so no caller may use a position directly as an index into books.
        return Int.MAX_VALUE
    }

    inner class BookstoreIndexType1ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        //书籍数据容器
        val container = view.findViewById<View>(R.id.bookContainer)

        //封面
        val cover = view.findViewById<ImageView>(R.id.bookCoverView)

        //提示
        val tip = view.findViewById<TextView>(R.id.tipView)

        /**
         * The listener is attached once per holder and reads the position at click time, so a
         * recycled holder reports the row it currently shows.
         */
        init {
            container.setOnClickListener {
                // adapterPosition is the unbounded list position, not a book index; pass it to
                // getBook to find the book that was clicked.
                childClickListener?.onChildClick(this@BookstoreIndexType1Adapter, it, adapterPosition)
            }
        }

        //绑定书籍
        fun bindBook(book: BookstoreIndexSectionBook) {
            //绑定对象
            itemView.setTag(R.id.view_tag_bookstore_index_type1_view_holder, this)

            //绑定书籍信息
            itemView.setTag(R.id.view_tag_bookstore_index_item, book)

            //显示提示信息
            if (book.tip.isNullOrBlank()) {
                // INVISIBLE keeps the tip's space, so rows with and without a tip keep the same
                // size.
                tip.visibility = View.INVISIBLE
            } else {
                tip.visibility = View.VISIBLE
                tip.text = book.tip
            }

            //显示封面
            cover.load(book.coverUrl) {
                // Coil shows the placeholder while loading, error after a failed load, and
                // fallback when coverUrl is null.
                placeholder(R.drawable.default_book_cover_icon)
                error(R.drawable.default_book_cover_icon)
                fallback(R.drawable.default_book_cover_icon)
            }
        }
    }

    interface OnChildClickListener {
        fun onChildClick(adapter: BookstoreIndexType1Adapter, view: View, position: Int)
    }
}
