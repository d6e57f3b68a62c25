/*
 * Binds one banner page of the book detail screen, loading each item's cover URL into the page's
 * image view asynchronously through Coil's shared image loader.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.tormelin.ereader.model.BookDetailBannerItem
import com.tormelin.ereader3.ru.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BookDetailBannerAdapter : BaseBannerAdapter<BookDetailBannerItem>() {
    override fun bindData(
        holder: BaseViewHolder<BookDetailBannerItem>,
        data: BookDetailBannerItem,
        position: Int,
        pageSize: Int
    ) {
        // Any exception from the view lookup or from building the request is swallowed, so that
        // page gets no new cover and the banner keeps running.
        try {
            val bookCoverView = holder.itemView.findViewById<ImageView>(R.id.bookCoverView)
            val imageLoader = Coil.imageLoader(bookCoverView.context)
            val requestBuilder = ImageRequest.Builder(bookCoverView.context)
                .data(data.bookCoverUrl)
                .target(bookCoverView)
            // The same default cover serves as error image, fallback for a null URL and
            // placeholder, so the view shows it until a load succeeds.
            requestBuilder.error(R.drawable.default_book_cover_icon)
            requestBuilder.fallback(R.drawable.default_book_cover_icon)
            requestBuilder.placeholder(R.drawable.default_book_cover_icon)
            // Enqueueing is asynchronous: bindData returns before the image arrives.
            imageLoader.enqueue(requestBuilder.build())
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.book_detail_banner_item
    }
}
