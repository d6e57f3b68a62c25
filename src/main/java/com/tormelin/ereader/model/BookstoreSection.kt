package com.tormelin.ereader.model

/** A bookstore page (homepage or server tab): its toolbar colour and its sections. */
class BookstorePage<T>(val toolbarColor: String? = null, val sections: List<BookstoreSection<T>> = emptyList())

/** A section of a bookstore page; type picks the adapter that shows bookList. */
class BookstoreSection<T>(val type: Int = 0, val title: String? = null, val bookList: ArrayList<T> = arrayListOf())

class BookstoreIndexSectionBook(
    val bookId: String = "",
    val bookName: String? = null,
    val author: String? = null,
    val coverUrl: String? = null,
    val tip: String? = null,
    val readNumStr: String? = null,
    val introduction: String? = null,
    val tagList: List<String>? = null
)

class BookstoreServerTabSectionBook(
    val bookId: String = "",
    val bookName: String? = null,
    val coverUrl: String? = null,
    val readNumStr: String? = null,
    val introduction: String? = null,
    val tagList: List<String>? = null
)
