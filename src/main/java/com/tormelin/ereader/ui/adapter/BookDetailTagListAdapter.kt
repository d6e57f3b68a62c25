/*
 * Shows each tag of a book's details as a row from book_detail_tag_list_item, putting only the
 * tag's name into nameView.
 */
package com.tormelin.ereader.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BookDetailTagInfo
import com.tormelin.ereader3.ru.R

class BookDetailTagListAdapter :
    BaseQuickAdapter<BookDetailTagInfo, BaseViewHolder>(R.layout.book_detail_tag_list_item) {
    override fun convert(helper: BaseViewHolder, item: BookDetailTagInfo) {
        helper.setText(R.id.nameView, item.name)
    }
}
