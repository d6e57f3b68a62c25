/*
 * Binds each BookstoreIndexSectionBook as a single text label and attaches the book to the row
 * view.
 */
package com.tormelin.ereader.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType6Adapter: BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(R.layout.bookstore_index_item_type_6_list_item) {
    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        try {
            holder.itemView.setTag(R.id.view_tag_bookstore_index_item, book)
            // Only the book name is shown, and it goes into the view with id tagView.
            holder.setText(R.id.tagView, book.bookName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
