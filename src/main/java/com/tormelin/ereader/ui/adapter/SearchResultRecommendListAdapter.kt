/*
 * Binds one card in a horizontal recommend strip: the cover loads through Coil, and the book name
 * is set as plain text. SearchResultAdapter creates a new instance each time it binds a recommend
 * row, and it handles this adapter's item clicks itself.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.SearchRecommendBook
import com.tormelin.ereader3.ru.R

class SearchResultRecommendListAdapter :
    BaseQuickAdapter<SearchRecommendBook,BaseViewHolder>(R.layout.search_result_type_recommend_list_item) {

    override fun convert(helper: BaseViewHolder, item: SearchRecommendBook) {
        try {
            item.let {
                val imageView = helper.getView<ImageView>(R.id.bookCoverView)
                // The default cover appears while loading, after a failed load and when coverUrl
                // is null, so a card never shows an empty image slot.
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(it.coverUrl)
                        .placeholder(R.drawable.default_book_cover_icon)
                        .error(R.drawable.default_book_cover_icon)
                        .fallback(R.drawable.default_book_cover_icon)
                        .target(imageView)
                        .build()
                )
                // The plain name is used here, unlike the styled names shown in the main result
                // rows.
                helper.setText(R.id.bookNameView, it.name)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
