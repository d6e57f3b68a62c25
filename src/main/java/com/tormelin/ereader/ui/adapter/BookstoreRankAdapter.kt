/*
 * Binds each BookListBook to a ranking row with its cover from ImageLoader, a 1-based rank number,
 * and its name, description, author and category.
 */
package com.tormelin.ereader.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.BookListBook
import com.tormelin.ereader3.ru.R

class BookstoreRankAdapter :
    BaseQuickAdapter<BookListBook, BaseViewHolder>(R.layout.bookstore_rank_book_item) {
    override fun convert(holder: BaseViewHolder, book: BookListBook) {
        ImageLoader.loadToImageView(
            holder.getView<ImageView>(R.id.bookCoverView),
            book.coverUrl,
            R.drawable.default_book_cover_icon,
            R.drawable.default_book_cover_icon
        )
        // adapterPosition is 0-based, so the row at position 0 shows "1 " with a trailing space.
        holder.setText(R.id.bookRankIndexView, "${holder.adapterPosition + 1} ")
        holder.setTextColor(
            R.id.bookRankIndexView,
            if (holder.adapterPosition < 3) {
                ContextCompat.getColor(CDApplication.CONTEXT, R.color.main_primary_color)
            } else {
                Color.parseColor("#b3b3b3")
            }
        )
        holder.setText(R.id.bookNameView, book.name)
        holder.setText(R.id.bookDescriptionView, book.description)
        holder.setText(R.id.bookAuthorView, book.author)
        holder.setText(R.id.bookCategoryView, book.category)
    }
}
