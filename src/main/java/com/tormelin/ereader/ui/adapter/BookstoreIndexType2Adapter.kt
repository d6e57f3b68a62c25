/*
 * Binds each book to a row showing its cover, loaded with Coil, and its name. The book is kept on
 * the row's view tag so other code can read it back from the view.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType2Adapter : BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(R.layout.bookstore_index_item_type_2_list_item) {

    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        // Any exception during binding is printed and swallowed, so a row may stay partly filled
        // instead of breaking the list.
        try {
            //绑定书籍信息
            holder.itemView.setTag(R.id.view_tag_bookstore_index_item, book)
            //显示书籍的封面
            holder.getView<ImageView>(R.id.bookCoverView).load(book.coverUrl) {
                placeholder(R.drawable.default_book_cover_icon)
                error(R.drawable.default_book_cover_icon)
                fallback(R.drawable.default_book_cover_icon)
            }
            //显示书籍的名称
            holder.setText(R.id.bookNameView, book.bookName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
