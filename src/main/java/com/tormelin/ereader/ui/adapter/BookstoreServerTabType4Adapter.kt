/*
 * Binds book items into the type-4 layout, which adds a description and a wrapping row of tags to
 * the cover, name and reading count. For each row, convert tags the row view with its book, queues
 * the Coil cover load and sets the three texts. It then rebuilds the tag row from tagList.
 * Exceptions are printed, and binding stops where they occurred.
 */
package com.tormelin.ereader.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader3.ru.R
import com.google.android.flexbox.FlexboxLayout

class BookstoreServerTabType4Adapter :
    BaseQuickAdapter<BookstoreServerTabSectionBook, BaseViewHolder>(
        R.layout.bookstore_server_tab_item_type_4_list_item
    ) {

    override fun convert(holder: BaseViewHolder, item: BookstoreServerTabSectionBook) {
        try {
            holder.itemView.setTag(R.id.view_tag_bookstore_server_tab_item, item)
            val bookCoverView = holder.getView<ImageView>(R.id.bookCoverView)
            val imageLoader = Coil.imageLoader(bookCoverView.context)
            val request = coil.request.ImageRequest.Builder(bookCoverView.context).data(item.coverUrl)
                .target(bookCoverView).apply {
                    placeholder(R.drawable.default_book_cover_icon)
                    error(R.drawable.default_book_cover_icon)
                    fallback(R.drawable.default_book_cover_icon)
                }.build()
            imageLoader.enqueue(request)
            holder.setText(R.id.readingCountView, item.readNumStr)
            holder.setText(R.id.bookNameView, item.bookName)
            holder.setText(R.id.bookDescView, item.introduction)
            val tagListView = holder.getView<FlexboxLayout>(R.id.tagListView)
            if (!item.tagList.isNullOrEmpty()) {
                // Rows are reused, so old tag views are cleared before new ones are added; for a
                // tagList of "a" and "b", the row ends with exactly two tag views.
                tagListView.removeAllViews()
                item.tagList.forEach {
                    // Inflating with the row as parent but attachToRoot false gives each tag its
                    // layout params from the FlexboxLayout, and addView then attaches it.
                    val tagItemView = LayoutInflater.from(mContext).inflate(
                        R.layout.bookstore_server_tab_item_type_4_list_item_tag_item,
                        tagListView,
                        false
                    )
                    val tagView = tagItemView.findViewById<TextView>(R.id.tagView)
                    tagView.text = it
                    tagListView.addView(tagItemView)
                }
                tagListView.visibility = View.VISIBLE
            } else {
                // A null or empty list clears and hides the row, so a reused view shows no
                // leftover tags.
                tagListView.removeAllViews()
                tagListView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
