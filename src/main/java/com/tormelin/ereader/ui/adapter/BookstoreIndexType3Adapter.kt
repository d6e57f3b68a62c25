/*
 * Binds each book to a row from the type 3 list layout with its cover loaded by Coil, its name and
 * its reading count text. The book is stored as the row's view tag for later lookup.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType3Adapter : BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(R.layout.bookstore_index_item_type_3_list_item) {

    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        // A failure is only printed, so the fields set after the failing step may keep text from
        // the book the recycled row showed before.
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

            //显示阅读热度
            holder.setText(R.id.readingCountView, book.readNumStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
