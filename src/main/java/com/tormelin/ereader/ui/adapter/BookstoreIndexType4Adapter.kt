/*
 * Binds each book to a row showing its cover, reading count, name and introduction, plus only the
 * first of its category tags. The tag view is hidden when tagList is null or empty. The book is
 * stored on the row's view tag.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreIndexType4Adapter : BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(R.layout.bookstore_index_item_type_4_list_item) {

    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        // The tag view is shown again whenever a book has tags, because a recycled row may have
        // hidden it for an earlier book.
        try {
            //绑定书籍信息
            holder.itemView.setTag(R.id.view_tag_bookstore_index_item, book)
            //显示书籍的封面
            holder.getView<ImageView>(R.id.bookCoverView).load(book.coverUrl) {
                // Placeholder appears while loading, error after a failed load, fallback when
                // coverUrl is null.
                placeholder(R.drawable.default_book_cover_icon)
                error(R.drawable.default_book_cover_icon)
                fallback(R.drawable.default_book_cover_icon)
            }

            //显示阅读热度
            holder.setText(R.id.readingCountView, book.readNumStr)

            //显示书籍的名称
            holder.setText(R.id.bookNameView, book.bookName)

            //简介
            holder.setText(R.id.bookDescView, book.introduction)

            //分类标签
            if (book.tagList.isNullOrEmpty()) {
                //隐藏
                holder.setVisible(R.id.tagView, false)
            } else {
                //显示
                holder.setVisible(R.id.tagView, true)
                //取第一个标签
                holder.setText(R.id.tagView, book.tagList[0])
            }
        } catch (e: Exception) {
            // A failure is printed and binding stops, so the row keeps the book tag set above
            // while later fields may still show an earlier book's values.
            e.printStackTrace()
        }
    }
}
