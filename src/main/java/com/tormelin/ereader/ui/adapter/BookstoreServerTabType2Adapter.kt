/*
 * Binds book items in a quick-adapter list. For each row, convert tags the row view with its book
 * and queues an asynchronous Coil load of the cover into the cover image. It then sets the name
 * and reading count texts. Exceptions are printed, and the row stays as far as binding got.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader3.ru.R

class BookstoreServerTabType2Adapter :
    BaseQuickAdapter<BookstoreServerTabSectionBook, BaseViewHolder>(
        R.layout.bookstore_server_tab_item_type_2_list_item
    ) {

    override fun convert(holder: BaseViewHolder, item: BookstoreServerTabSectionBook) {
        try {
            // Storing the book on the row view lets code that holds only the view read back which
            // book it shows.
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
            holder.setText(R.id.bookNameView, item.bookName)
            holder.setText(R.id.readingCountView, item.readNumStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
