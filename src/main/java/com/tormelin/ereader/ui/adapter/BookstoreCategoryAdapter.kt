/*
 * Fills each bookstore category row: the cover loads through ImageLoader with the default cover
 * drawable passed twice, and the name and book count go into text views.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.BookstoreCategory
import com.tormelin.ereader3.ru.R

/**
 * 书城的书籍分类列表
 */
class BookstoreCategoryAdapter : BaseQuickAdapter<BookstoreCategory, BaseViewHolder>(R.layout.bookstore_category_item) {

    /**
     * The count is turned into a String so that setText shows the number instead of treating it as
     * a string resource id.
     */
    override fun convert(holder: BaseViewHolder, category: BookstoreCategory) {
        //封面
        ImageLoader.loadToImageView(holder.getView<ImageView>(R.id.bookCoverView), category.coverUrl, R.drawable.default_book_cover_icon, R.drawable.default_book_cover_icon)
        //分类名
        holder.setText(R.id.categoryNameView, category.name)
        //书籍数量
        holder.setText(R.id.bookCountView, category.count.toString())
    }
}
