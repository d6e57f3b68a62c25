/*
 * Binds one tag in a book row's tag strip: it loads the tag icon through Coil and shows the tag's
 * styled name. SearchResultAdapter creates a new instance for each book row it binds and fills it
 * with that book's tag list.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.SearchBookTagInfo
import com.tormelin.ereader3.ru.R

class SearchResultListItemTagListAdapter :
    BaseQuickAdapter<SearchBookTagInfo, BaseViewHolder>(R.layout.search_result_list_item_tag_item) {

    override fun convert(helper: BaseViewHolder, item: SearchBookTagInfo) {
        // Any exception while binding is printed, and the view keeps whatever it showed before.
        try {
            item.let {
                val imageView = helper.getView<ImageView>(R.id.iconView)
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context).data(it.iconUrl).target(imageView)
                        .build()
                )
                helper.setText(R.id.nameView, it.spannedName)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
