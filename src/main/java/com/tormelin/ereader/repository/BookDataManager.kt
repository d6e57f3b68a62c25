// Smallest form for the book detail (issue 4); the reader's issue owns and completes this class.
package com.tormelin.ereader.repository

import app.support.ReadRecordEntity
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.readerengine.model.ReadPageColorStyle

/**
 * The books' data kept on the device: where each book was last read, the bookshelf as last seen
 * from the server, and the reader's colour style.
 */
object BookDataManager {
    private val readRecords = HashMap<String, ReadRecordEntity>()
    private val bookshelf = LinkedHashMap<String, BookshelfBook>()
    var colorStyle: ReadPageColorStyle? = null
        private set

    fun getReadRecord(bookId: String): ReadRecordEntity? = readRecords[bookId]

    fun saveReadRecord(record: ReadRecordEntity) {
        readRecords[record.bookId] = record
    }

    fun getBookshelfBooks() = ArrayList(bookshelf.values)

    fun isInBookshelf(bookId: String) = bookshelf.containsKey(bookId)

    fun saveBookshelfBook(book: BookshelfBook) {
        bookshelf[book.bookId] = book
    }

    fun removeBookshelfBook(bookId: String) {
        bookshelf.remove(bookId)
    }

    fun saveColorStyle(style: ReadPageColorStyle) {
        colorStyle = style
    }
}
