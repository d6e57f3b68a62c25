/*
 * Binds a mixed search-result list in which each row is a book entry, a section title or a
 * horizontal strip of recommended books. The constructor registers view types 1, 2 and 3 with
 * their layouts, and convert sends each holder to a bind method by its view type. Book rows build
 * a nested tag list, and recommend rows build a nested horizontal list, each time they are bound.
 * Taps in a recommend strip go to the listener given to setRecommendClickListener. Images load
 * asynchronously through Coil into the row's own views.
 */
package com.tormelin.ereader.ui.adapter

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.util.DisplayUtil
import com.tormelin.ereader.model.SearchBook
import com.tormelin.ereader.model.SearchRecommendBook
import com.tormelin.ereader.model.SearchResultAdapterItem
import com.tormelin.ereader.widget.FlexboxLayoutManagerWithMaxLines
import com.tormelin.ereader3.ru.R
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import coil.request.ImageRequest

class SearchResultAdapter : BaseMultiItemQuickAdapter<SearchResultAdapterItem, BaseViewHolder> {

    /**
     * Read when a recommend item is tapped, not when the row is bound, so a listener set after
     * binding still receives clicks; while it is null, taps are ignored.
     */
    private var recommendClickListener: OnRecommendBookClickListener? = null

    constructor(data: ArrayList<SearchResultAdapterItem>? = null) : super(data) {
        // The numbers must match the view types convert switches on: 1 is a book, 2 is a section
        // title and 3 is a recommend strip.
        addItemType(
            1,
            R.layout.search_result_list_item
        )
        addItemType(
            2,
            R.layout.search_result_type_title_item
        )
        addItemType(
            3,
            R.layout.search_result_type_recommend_item
        )
    }

    fun setRecommendClickListener(listener: OnRecommendBookClickListener) {
        this.recommendClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: SearchResultAdapterItem) {
        // A view type other than 1, 2 or 3 matches no branch, so nothing is bound for it.
        when (helper.itemViewType) {
            2 -> bindTypeTitle(helper, item)
            1 -> setupTypeBook(helper, item)
            3 -> bindTypeRecommend(helper, item)
        }
    }

    private fun bindTypeTitle(helper: BaseViewHolder, item: SearchResultAdapterItem) {
        val imageView: ImageView = helper.getView(R.id.iconView)
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context).data(item.iconUrl).target(imageView).build()
        )
        helper.setText(R.id.titleView, item.title)
    }

    private fun setupTypeBook(helper: BaseViewHolder, item: SearchResultAdapterItem) {
        (item.data as? SearchBook)?.let {
            var imageView = helper.getView<ImageView>(R.id.bookCoverView)
            // The default cover is shown while loading, when the load fails and when coverUrl is
            // null.
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(it.coverUrl)
                    .fallback(R.drawable.default_book_cover_icon)
                    .placeholder(R.drawable.default_book_cover_icon)
                    .error(R.drawable.default_book_cover_icon)
                    .target(imageView)
                    .build()
            )

            helper.setText(R.id.bookNameView, it.spannedBookName)
            helper.setText(R.id.bookAuthorView, it.spannedAuthorName)

            // The imageView variable is reused here for the author icon, which has no placeholder
            // of its own.
            imageView = helper.getView(R.id.authorIconView)
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context).data(it.authorIcon).target(imageView)
                    .build()
            )

            helper.setText(R.id.bookStatusView, it.bookStatusTip)
            // With the BaseQuickAdapter helper, setGone(id, false) makes the view GONE and true
            // makes it VISIBLE, so a null or blank tip hides the status line.
            if (it.bookStatusTip.isNullOrBlank()) {
                helper.setGone(R.id.bookStatusView, false)
            } else {
                helper.setGone(R.id.bookStatusView, true)
            }
            helper.setText(R.id.bookDescriptionView, it.spannedIntroduce)

            val bookTagRecyclerView = helper.getView<RecyclerView>(R.id.tagListView)
            val tagListAdapter = SearchResultListItemTagListAdapter()
            tagListAdapter.setNewData(it.tagList)
            // NOWRAP with SPACE_AROUND keeps all tags in one row and spreads the free space around
            // them.
            val layoutManager = FlexboxLayoutManagerWithMaxLines(this.mContext)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.NOWRAP
            layoutManager.justifyContent = JustifyContent.SPACE_AROUND
            layoutManager.alignItems = AlignItems.FLEX_START
            layoutManager.maxLine = 1;

            // No left gap before the first tag, 15dp before every following one
            val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    try {
                        val pos = parent.getChildAdapterPosition(view)
                        outRect.set(
                            if (pos == 0) DisplayUtil.dp2pxInt(
                                CDApplication.CONTEXT,
                                0f
                            ) else DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 15f),
                            0,
                            0,
                            0
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // convert runs on every bind of a recycled holder, so without this check each rebind
            // would add another decoration and the 15dp gaps would stack.
            if (bookTagRecyclerView.itemDecorationCount == 0) {
                bookTagRecyclerView.addItemDecoration(itemDecoration)
            }

            bookTagRecyclerView.adapter = tagListAdapter
            bookTagRecyclerView.layoutManager = layoutManager
            // A null or empty tag list hides the tag row entirely rather than leaving an empty
            // strip.
            if (it.tagList.isNullOrEmpty()) {
                bookTagRecyclerView.visibility = View.GONE
            } else {
                bookTagRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    private fun bindTypeRecommend(helper: BaseViewHolder, item: SearchResultAdapterItem) {
        try {
            // The cast only checks that data is an ArrayList; if it fails, the catch below
            // swallows the exception and the row is left unbound.
            val recommendBookList = item.data as ArrayList<SearchRecommendBook>
            val recommendListAdapter = SearchResultRecommendListAdapter()
            // The listener looks the book up again by the tapped position and passes the full
            // list, so the receiver can work with the neighbouring recommendations.
            recommendListAdapter.setOnItemClickListener { _, _, position ->
                val book = recommendListAdapter.getItem(position)
                if (book != null) {
                    recommendClickListener?.let {
                        it.onRecommendBookClick(position, book, recommendBookList)
                    }
                }
            }
            val recommendRecyclerView = helper.getView<RecyclerView>(R.id.bookListRecyclerView)
            recommendRecyclerView.adapter = recommendListAdapter
            recommendRecyclerView.layoutManager =
                LinearLayoutManager(recommendRecyclerView.context, RecyclerView.HORIZONTAL, false)
            // The data is set after the adapter and layout manager are attached, so the strip lays
            // out the new list at once.
            recommendListAdapter.setNewData(recommendBookList)
        } catch (e: Exception) {
        }
    }

    /**
     * Implemented by the screen hosting the search results; it receives the tapped index, the book
     * at that index and the whole recommend list of the row.
     */
    interface OnRecommendBookClickListener {
        fun onRecommendBookClick(position: Int, item: SearchRecommendBook, list: ArrayList<SearchRecommendBook>)
    }
}
