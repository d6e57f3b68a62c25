/*
 * Binds book rows of a list. Each bind loads the cover through Coil, with a default image for
 * placeholder, error and a null URL, then fills the name, author and description text, then
 * rebuilds a wrapping row of tag chips. Because rows are recycled, the tag container is cleared on
 * every bind before new chips are inflated.
 */
package com.tormelin.ereader.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookListBook
import com.tormelin.ereader3.ru.R
import com.google.android.flexbox.FlexboxLayout

class BookListAdapter : BaseQuickAdapter<BookListBook, BaseViewHolder>(R.layout.book_list_item) {
    override fun convert(helper: BaseViewHolder, item: BookListBook) {
        val bookCoverView = helper.getView<ImageView>(R.id.bookCoverView)
        val imageLoader = Coil.imageLoader(bookCoverView.context)
        val requestBuilder = ImageRequest.Builder(bookCoverView.context)
            .data(item.coverUrl)
            .target(bookCoverView)
        requestBuilder.placeholder(R.drawable.default_book_cover_icon)
        requestBuilder.error(R.drawable.default_book_cover_icon)
        requestBuilder.fallback(R.drawable.default_book_cover_icon)
        imageLoader.enqueue(requestBuilder.build())
        helper.setText(R.id.bookNameView, item.name)
        helper.setText(R.id.authorNameView, item.author)
        helper.setText(R.id.bookDescView, item.description)
        val tagListContainerView = helper.getView<FlexboxLayout>(R.id.tagListView)
        val tagList = item.tagList
        // A null or empty tag list hides the container. Its views are still removed, so stale
        // chips from a recycled row cannot reappear if the container is shown again.
        if (tagList.isNullOrEmpty()) {
            tagListContainerView.removeAllViews()
            tagListContainerView.visibility = View.GONE
        } else {
            tagListContainerView.removeAllViews()
            tagList.forEach {
                // attachToRoot is false, so the chip gets the container's layout params but is
                // only inserted by the addView below. One chip is added per tag, in list order.
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.book_list_item_tag_item, tagListContainerView, false)
                val tagView = itemView.findViewById<TextView>(R.id.tagView)
                tagView.text = it
                tagListContainerView.addView(itemView)
            }
            tagListContainerView.visibility = View.VISIBLE
        }
    }
}
