/*
 * Binds book items into the type-3 layout, which shows only a cover and a name. For each row,
 * convert tags the row view with its book, queues a Coil request for the cover and sets the name
 * text. Failures inside binding are printed and otherwise ignored.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreServerTabType3Adapter :
    BaseQuickAdapter<BookstoreServerTabSectionBook, BaseViewHolder>(
        R.layout.bookstore_server_tab_item_type_3_list_item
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
                    // fallback covers a null coverUrl, error covers a failed load, and placeholder
                    // fills the time until either result arrives.
                    fallback(R.drawable.default_book_cover_icon)
                }.build()
            imageLoader.enqueue(request)
            holder.setText(R.id.bookNameView, item.bookName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
