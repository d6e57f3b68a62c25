package com.tormelin.ereader.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A search screen row: 1 book (data is a SearchBook), 2 section title, 3 recommend strip (data is the list). */
class SearchResultAdapterItem(private val type: Int, val iconUrl: String? = null, val title: String? = null, val data: Any? = null) :
    MultiItemEntity {
    override fun getItemType() = type
}

class SearchBook(
    val bookId: String = "",
    val coverUrl: String? = null,
    val bookName: String = "",
    val authorName: String = "",
    val authorIcon: String? = null,
    val bookStatusTip: String? = null,
    val introduce: String = "",
    val tagList: List<SearchBookTagInfo>? = null
) {
    /** The texts with the query marked, filled in by the search screen. */
    @Transient var spannedBookName: CharSequence = ""
    @Transient var spannedAuthorName: CharSequence = ""
    @Transient var spannedIntroduce: CharSequence = ""
}

class SearchBookTagInfo(val name: String = "", val iconUrl: String? = null) {
    @Transient var spannedName: CharSequence = ""
}

class SearchRecommendBook(val bookId: String = "", val coverUrl: String? = null, val name: String? = null)

class SearchResult(val bookList: ArrayList<SearchBook> = arrayListOf(), val recommendList: ArrayList<SearchRecommendBook> = arrayListOf())
