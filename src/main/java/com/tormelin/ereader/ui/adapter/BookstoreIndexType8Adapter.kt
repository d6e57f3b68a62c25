/*
 * Binds each BookstoreIndexSectionBook to a detailed row with its cover, read count, title,
 * introduction and a wrapping list of tag chips. The chips are inflated into a FlexboxLayout on
 * every bind, so the tag area is rebuilt from scratch each time a holder is reused.
 */
package com.tormelin.ereader.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader3.ru.R
import com.google.android.flexbox.FlexboxLayout

class BookstoreIndexType8Adapter : BaseQuickAdapter<BookstoreIndexSectionBook, BaseViewHolder>(
    R.layout.bookstore_index_item_type_8_list_item) {
    override fun convert(holder: BaseViewHolder, book: BookstoreIndexSectionBook) {
        try {
            holder.itemView.setTag(R.id.view_tag_bookstore_index_item, book)
            val imageView = holder.getView<ImageView>(R.id.bookCoverView)
            // The same default cover is used while loading, on failure and for a null coverUrl.
            imageView.load(book.coverUrl) {
                placeholder(R.drawable.default_book_cover_icon)
                error(R.drawable.default_book_cover_icon)
                fallback(R.drawable.default_book_cover_icon)
            }
            holder.setText(R.id.readingCountView, book.readNumStr)
            holder.setText(R.id.bookNameView, book.bookName)
            holder.setText(R.id.bookDescView, book.introduction)
            val tagListView = holder.getView<FlexboxLayout>(R.id.tagListView)
            // Null and empty tag lists both clear and hide the layout, and clearing matters
            // because a recycled row may still hold chips from its previous book.
            if (book.tagList.isNullOrEmpty()) {
                tagListView.removeAllViews()
                tagListView.visibility = View.GONE
            } else {
                tagListView.removeAllViews()
                for (text in book.tagList) {
                    // Each chip is inflated with attachToRoot false, so it gets the
                    // FlexboxLayout's layout params, and addView then attaches it. For example,
                    // tags ["a","b"] produce two chips in list order.
                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.bookstore_index_item_type_8_list_item_tag_item, tagListView, false)
                    val tagTextView = view.findViewById<TextView>(R.id.tagView)
                    tagTextView.text = text
                    tagListView.addView(view)
                }
                tagListView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
