/*
 * Drives the bookshelf grid, which mixes book cells (view type 1) with an "add book" cell (type
 * 2). Drag reordering works through a DraggableController tied to this adapter. Toggling editMode
 * rebinds every cell so delete overlays appear or vanish. Only type 1 cells are filled with a
 * cover, name, type badge and delete control.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.DraggableController
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.BookshelfAdapterItem
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader3.ru.R

class BookshelfAdapter(
    data: ArrayList<BookshelfAdapterItem>? = null
) : BaseMultiItemQuickAdapter<BookshelfAdapterItem, BaseViewHolder>(data) {
    private var _editMode = false
    var editMode: Boolean
        get() = _editMode
        set(value) {
            // Any assignment triggers a full rebind, even when the value is unchanged, because
            // convert reads _editMode to decide whether the delete overlay is visible.
            _editMode = value
            notifyDataSetChanged()
        }

    val draggableController = DraggableController(this)

    init {
        // 1: book item, 2: "add book" item
        addItemType(1, R.layout.bookshelf_item)
        addItemType(2, R.layout.bookshelf_item_add)
    }

    override fun convert(helper: BaseViewHolder, item: BookshelfAdapterItem) {
        // Drag handling is wired for every holder, including the add-book cell.
        draggableController.initView(helper)

        if (helper.itemViewType == 1) {
            ImageLoader.loadToImageView(
                helper.getView(R.id.bookCoverView),
                item.book.coverUrl,
                R.drawable.default_book_cover_icon,
                R.drawable.default_book_cover_icon
            )
            helper.setText(R.id.bookNameView, item.book.bookName)
            // Book types 2 and 3 show a badge icon. Any other type passes false to setGone and
            // clears the drawable, so a recycled cell keeps no old badge.
            when (item.book.type) {
                2 -> {
                    helper.setGone(R.id.bookTypeView, true)
                    helper.setImageResource(R.id.bookTypeView, R.drawable.bookshelf_limited_free_tip_icon)
                }
                3 -> {
                    helper.setGone(R.id.bookTypeView, true)
                    helper.setImageResource(R.id.bookTypeView, R.drawable.bookshelf_recommend_tip_icon)
                }
                else -> {
                    helper.setGone(R.id.bookTypeView, false)
                    helper.setImageDrawable(R.id.bookTypeView, null)
                }
            }
            // The delete overlay needs both edit mode and a deletable book. For example, a type 3
            // book in edit mode shows it, while a type 2 book never does.
            if (_editMode && isDeletable(item.book)) {
                helper.setVisible(R.id.deleteContainer, true)
            } else {
                helper.setVisible(R.id.deleteContainer, false)
            }
            // This is registered on every book cell. Taps reach the adapter's child-click listener
            // carrying this view id.
            helper.addOnClickListener(R.id.deleteBtn)
        }
    }

    /**
     * Only books of type 2 are protected from deletion; every other type value, unknown ones
     * included, counts as deletable.
     */
    fun isDeletable(book: BookshelfBook) : Boolean {
        return book.type != 2
    }

}
