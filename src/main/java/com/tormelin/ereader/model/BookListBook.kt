package com.tormelin.ereader.model

/** A book row of the ranking and of book lists. */
class BookListBook(
    val bookId: String = "",
    val coverUrl: String? = null,
    val name: String? = null,
    val author: String? = null,
    val description: String? = null,
    val category: String? = null,
    val tagList: List<String>? = null
)

/** Page page (from 1) of a book list; hasMore tells whether a next page exists. */
class BookListPage(
    val name: String? = null,
    val total: Int = 0,
    val page: Int = 1,
    val hasMore: Boolean = false,
    val bookList: ArrayList<BookListBook> = arrayListOf()
)

class BookstoreCategory(val id: String = "", val name: String? = null, val coverUrl: String? = null, val count: Int = 0)
