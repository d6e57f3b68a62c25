/*
 * Binds each BookstoreIndexSectionBook to a row with a cover image and a title, and attaches the
 * book to the row view so it can be read back later.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType7Adapter : BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(R.layout.bookstore_index_item_type_7_list_item) {
    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        try {
            holder.itemView.setTag(R.id.view_tag_bookstore_index_item, book)
            val imageView = holder.getView<ImageView>(R.id.bookCoverView)
            // Placeholder, error and fallback all use the default cover, so a row that is loading,
            // has failed or has a null URL looks the same.
            imageView.load(book.coverUrl) {
                placeholder(R.drawable.default_book_cover_icon)
                error(R.drawable.default_book_cover_icon)
                fallback(R.drawable.default_book_cover_icon)
            }
            holder.setText(R.id.bookNameView, book.bookName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
