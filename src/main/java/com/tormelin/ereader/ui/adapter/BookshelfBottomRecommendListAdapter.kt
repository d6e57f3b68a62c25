/*
 * Fills the rows of the recommendation list at the bottom of the bookshelf. Each bind loads the
 * cover through Coil, with a default image for placeholder, error and a missing URL, then sets the
 * read count, name and introduction text, then builds a flexible row of tag chips. The whole bind
 * runs inside one try block, so a failure partway leaves the recycled row partly updated while the
 * list carries on.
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
import com.tormelin.ereader.model.BookshelfBottomRecommendBook
import com.tormelin.ereader3.ru.R
import com.google.android.flexbox.FlexboxLayout

class BookshelfBottomRecommendListAdapter :
    BaseQuickAdapter<BookshelfBottomRecommendBook, BaseViewHolder>(R.layout.bookshelf_bottom_recommend_list_item) {
    override fun convert(helper: BaseViewHolder, item: BookshelfBottomRecommendBook) {
        // Exceptions are printed and swallowed, and every step after the failing one is skipped
        // for this row.
        try {
            val bookCoverView = helper.getView<ImageView>(R.id.bookCoverView)
            val imageLoader = Coil.imageLoader(bookCoverView.context)
            val requestBuilder = ImageRequest.Builder(bookCoverView.context)
                .data(item.imgUrl)
                .target(bookCoverView)
            requestBuilder.placeholder(R.drawable.default_book_cover_icon)
            requestBuilder.error(R.drawable.default_book_cover_icon)
            requestBuilder.fallback(R.drawable.default_book_cover_icon)
            imageLoader.enqueue(requestBuilder.build())
            helper.setText(R.id.readingCountView, item.readNumStr)
            helper.setText(R.id.bookNameView, item.bookName)
            helper.setText(R.id.bookDescView, item.introduce)
            val tagListContainerView = helper.getView<FlexboxLayout>(R.id.tagListView)
            val tagList = item.tagList
            // A null or empty tag list hides the container. The container is also cleared, so
            // chips from a previously bound book do not return when the view is recycled.
            if (tagList.isNullOrEmpty()) {
                tagListContainerView.removeAllViews()
                tagListContainerView.visibility = View.GONE
            } else {
                tagListContainerView.removeAllViews()
                tagList.forEach {
                    // Chips reuse the bookstore tag item layout and are inflated without
                    // attaching. addView then inserts them in tagList order.
                    val itemView = LayoutInflater.from(mContext).inflate(
                        R.layout.bookstore_index_item_type_8_list_item_tag_item,
                        tagListContainerView,
                        false
                    )
                    val tagView = itemView.findViewById<TextView>(R.id.tagView)
                    tagView.text = it
                    tagListContainerView.addView(itemView)
                }
                tagListContainerView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
