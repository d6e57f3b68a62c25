/*
 * Binds book items into the type-2 header layout with the same steps as the type-2 row adapter.
 * The row view is tagged with its book, and the cover is loaded through Coil with the default
 * cover as placeholder, error and fallback. The name and reading count texts are then set.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreServerTabType2HeaderAdapter :
    BaseQuickAdapter<BookstoreServerTabSectionBook, BaseViewHolder>(
        R.layout.bookstore_server_tab_item_type_2_list_header_item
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
            // enqueue does not wait for the load, and the cover is set on the target view when the
            // request completes.
            imageLoader.enqueue(request)
            holder.setText(R.id.bookNameView, item.bookName)
            holder.setText(R.id.readingCountView, item.readNumStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
