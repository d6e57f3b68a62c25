package com.tormelin.ereader.model

import java.io.Serializable

/** A book's detail page as the server sends it. */
class BookDetail(
    val content: BookDetailContent = BookDetailContent(),
    var hasInBookshelf: Boolean = false,
    val vipBanner: BookDetailVipBanner? = null,
    val commentCount: Int = 0,
    val commentList: MutableList<Comment> = arrayListOf()
)

class BookDetailContent(
    val bookId: String = "",
    val coverUrl: String? = "",
    val name: String? = "",
    val author: String? = "",
    val category: String? = "",
    val score: String = "0",
    val prompt: String? = null,
    val readNum: String? = "",
    val wordCount: String? = "",
    val introduce: String? = "",
    val latestChapter: String? = "",
    val update: String? = "",
    val tagInfoList: List<BookDetailTagInfo>? = null,
    var descExpanded: Boolean = false,
    val chapterId: String = "",
    val latestChapterIndex: Int = 0,
    /** 1 chapters are sold one by one, 2 the whole book, 3 free for new users, 4 bought whole. */
    val isMulti: Int = 0,
    val fullPrice: Int = 0
)

class BookDetailVipBanner(
    val isVip: Boolean = false,
    val title: String? = null,
    val subTitle: String? = null,
    val ndActionStr: String? = null
)

class BookDetailTagInfo(val name: String? = "", val actionUrl: String? = null)

/** One page of the book detail banner; travels in an intent extra through BookListCodec. */
class BookDetailBannerItem(val bookId: String = "", var bookCoverUrl: String? = "") : Serializable

class FullBook(
    val bookId: String = "",
    val bookName: String? = "",
    val author: String? = "",
    val coverUrl: String? = "",
    val price: Int = 0
)

/** One bulk-buy option: the next [count] chapters for [coin] coins. */
class BulkBuyInfo(
    val name: String? = "",
    val discount: String? = null,
    val coin: Int = 0,
    val originCoin: Int = 0,
    val count: Int = 1
)
