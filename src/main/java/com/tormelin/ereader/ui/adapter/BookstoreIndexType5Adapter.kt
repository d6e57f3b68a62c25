/*
 * Binds each BookstoreIndexSectionBook to a list row showing its cover, title, author and at most
 * its first tag, and attaches the book to the row view.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType5Adapter : BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(R.layout.bookstore_index_item_type_5_list_item) {
    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        try {
            // The book is stored under a keyed tag, so code holding the row view can read it back
            // with getTag and the same id.
            holder.itemView.setTag(R.id.view_tag_bookstore_index_item, book)
            val imageView = holder.getView<ImageView>(R.id.bookCoverView)
            // Coil shows the default cover while loading, when the request fails, and when
            // coverUrl is null.
            imageView.load(book.coverUrl) {
                placeholder(R.drawable.default_book_cover_icon)
                error(R.drawable.default_book_cover_icon)
                fallback(R.drawable.default_book_cover_icon)
            }
            holder.setText(R.id.bookNameView, book.bookName)
            holder.setText(R.id.authorView, book.author)
            // Visibility is set in both branches because rows are recycled, and a row that showed
            // a tag must hide it for a book with no tags.
            if (book.tagList.isNullOrEmpty()) {
                holder.setVisible(R.id.tagView, false)
            } else {
                holder.setVisible(R.id.tagView, true)
                holder.setText(R.id.tagView, book.tagList[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
