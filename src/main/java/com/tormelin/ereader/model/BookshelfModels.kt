package com.tormelin.ereader.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A bookshelf grid item: 1 a book, 2 the "add book" tile (its book is a blank placeholder). */
class BookshelfAdapterItem(val book: BookshelfBook, private val type: Int = 1) : MultiItemEntity {
    override fun getItemType() = type
}

/** The bookshelf's recommendations: the top carousel's books and the list under the shelf. */
class BookshelfRecommend(
    val topList: ArrayList<BookshelfTopRecommendBook> = arrayListOf(),
    val bottomList: ArrayList<BookshelfBottomRecommendBook> = arrayListOf()
)

class BookshelfTopRecommendBook(
    val bookId: String = "",
    val inBookshelf: Boolean = false,
    val readOnlineHref: String? = null,
    val cdTrackPosition: String? = null,
    val bookName: String? = "",
    val coverImgUrl: String? = "",
    val author: String? = "",
    val categoryName: String? = "",
    val score: String? = null,
    val readNumStr: String? = "",
    val introduction: String? = "",
    val firstChapterName: String? = "",
    val firstChapterUrl: String? = null
)

class BookshelfBottomRecommendBook(
    val bookId: String = "",
    val imgUrl: String? = "",
    val readNumStr: String? = "",
    val bookName: String? = "",
    val introduce: String? = "",
    val tagList: List<String>? = null
)

/** A first chapter's preview text, for the book it was asked for. */
class LocalEndBookRecommendChapterParseResult(val bookId: String?, val content: CharSequence?)

/** What the end of a book recommends; the screen shows it only when isChangeBook is 0. */
class EndBookRecommendPage(
    val recommendBookList: List<EndBookRecommendBookInfo>? = null,
    val isChangeBook: Int = 0,
    val bookRemark: String? = null
)

class EndBookRecommendBookInfo(
    val bookId: String = "",
    val cdTrackPosition: String? = null,
    val bookName: String? = "",
    val introduce: String? = "",
    val chapterName: String = "",
    val firstChapterUrl: String? = null,
    val readOnlineHref: String? = null,
    val coverImgUrl: String? = ""
)
