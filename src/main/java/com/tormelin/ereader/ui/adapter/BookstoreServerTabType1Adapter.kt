/*
 * Binds one book per page of a banner view. Each bindData call starts a Coil load of the book's
 * cover URL into the cover image through the shared image loader. It then fills in the reading
 * count, name and description texts. Any exception while binding is caught and dropped, so the
 * page keeps whatever was already set.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader3.ru.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BookstoreServerTabType1Adapter :
    BaseBannerAdapter<BookstoreServerTabSectionBook>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.bookstore_server_tab_item_type_1_list_item

    override fun bindData(
        holder: BaseViewHolder<BookstoreServerTabSectionBook>,
        data: BookstoreServerTabSectionBook,
        position: Int,
        pageSize: Int
    ) {
        try {
            val bookCoverView = holder.itemView.findViewById<ImageView>(R.id.bookCoverView)
            val imageLoader = Coil.imageLoader(bookCoverView.context)
            val request = coil.request.ImageRequest.Builder(bookCoverView.context).data(data.coverUrl)
                .target(bookCoverView).apply {
                    error(R.drawable.default_book_cover_icon)
                    fallback(R.drawable.default_book_cover_icon)
                    placeholder(R.drawable.default_book_cover_icon)
                }.build()
            // The same default cover is shown while the image loads, if the load fails, and if
            // coverUrl is null.
            imageLoader.enqueue(request)
            holder.setText(R.id.readingCountView, data.readNumStr)
            holder.setText(R.id.bookNameView, data.bookName)
            holder.setText(R.id.bookDescView, data.introduction)
        } catch (ignored: Exception) {
        }
    }
}
