// Smallest form for the book detail (issue 4); the reader's issue owns and completes this class.
package com.tormelin.ereader.repository

import app.chapter.ChapterCache
import app.support.ReadRecordEntity
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.ChapterPreviewPage
import com.tormelin.ereader.model.LocalBookStatus
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.readerengine.model.ReadPageColorStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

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

    /** A book's shelf and read-record state, as the screens show it. */
    fun getBookStatus(bookId: String) = LocalBookStatus(bookId, isInBookshelf(bookId), getReadRecord(bookId) != null)

    /** Where a book opens: where it was last read, else at its start. */
    fun getReadIntention(bookId: String): ReadIntentionData {
        val record = getReadRecord(bookId) ?: return ReadIntentionData(bookId, "", 0, 0)
        return ReadIntentionData(bookId, record.chapterId, record.chapterIndex, record.chapterPageIndex)
    }

    /** The bookshelf from the server, in its order; the local copy follows it. */
    suspend fun fetchBookshelf(): ArrayList<BookshelfBook> {
        val books = BookshelfApi.get().list(BookApi.body()).data ?: arrayListOf()
        bookshelf.clear()
        books.forEach { saveBookshelfBook(it) }
        return books
    }

    suspend fun addToBookshelf(bookId: String, chapterId: String) {
        BookApi.get().addToBookshelf(BookApi.body("BookId" to bookId, "ChapterId" to chapterId))
        saveBookshelfBook(BookshelfBook(bookId, chapterId = chapterId))
    }

    suspend fun removeFromBookshelf(bookId: String) {
        BookshelfApi.get().remove(BookApi.body("BookId" to bookId))
        removeBookshelfBook(bookId)
    }

    suspend fun sortBookshelf(bookIds: List<String>) {
        BookshelfApi.get().sort(BookApi.body("BookIds" to bookIds))
    }

    /**
     * A chapter's text for a preview, from ChapterCache's preview cache, else downloaded from [url]
     * (a zipped text file named by the chapter id) and read; null when the download fails.
     */
    suspend fun loadChapterPreview(bookId: String, url: String): String? = withContext(Dispatchers.IO) {
        val fileName = url.toHttpUrl().pathSegments.last()
        val chapterId = fileName.substringBeforeLast('.')
        ChapterCache.loadPreviewPage(bookId, chapterId)?.let { return@withContext it.content }
        val file = File(ChapterCache.getDownloadDir(), "$bookId/$fileName").apply { parentFile?.mkdirs() }
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) return@withContext null
            file.writeBytes(it.body!!.bytes())
        }
        val path = ChapterCache.unzipDownloadedChapter(file.path, chapterId, bookId, url) ?: return@withContext null
        val content = ChapterCache.convertToTraditional(ChapterCache.readFileText(path) ?: "")
        ChapterCache.savePreviewPage(bookId, chapterId, ChapterPreviewPage(chapterId, content))
        content
    }
}
