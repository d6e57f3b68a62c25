package com.tormelin.ereader.model

/** A book on the bookshelf; type 2 is limited free, 3 recommended. */
class BookshelfBook(
    val bookId: String = "",
    val bookName: String? = "",
    val coverUrl: String? = "",
    val chapterId: String = "",
    val type: Int = 0
)
