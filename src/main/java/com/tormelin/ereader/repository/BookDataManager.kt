package com.tormelin.ereader.repository

import android.content.Context
import app.chapter.ChapterCache
import app.support.ReadRecordEntity
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.util.GsonUtil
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
import com.tormelin.ereader.readerengine.page.ReadPageBase
import java.io.IOException

/**
 * The books' data kept on the device: where each book was last read and the reader's colour style
 * (in preferences), downloaded chapters (files), laid-out pages and the bookshelf as last seen from
 * the server (in memory).
 */
object BookDataManager {
    private const val KEY_RECORD = "readRecord/"
    private const val KEY_COLOR_STYLE = "colorStyle"
    private val prefs by lazy { CDApplication.CONTEXT.getSharedPreferences("book_data", Context.MODE_PRIVATE) }
    private val bookshelf = LinkedHashMap<String, BookshelfBook>()
    private val pages = HashMap<String, List<ReadPageBase>>()

    /** The last colour style chosen in the reader, trial styles left out. */
    val colorStyle: ReadPageColorStyle?
        get() = GsonUtil.fromJsonStr(prefs.getString(KEY_COLOR_STYLE, null), ReadPageColorStyle::class.java)

    fun getReadRecord(bookId: String): ReadRecordEntity? =
        GsonUtil.fromJsonStr(prefs.getString(KEY_RECORD + bookId, null), ReadRecordEntity::class.java)

    fun saveReadRecord(record: ReadRecordEntity) {
        prefs.edit().putString(KEY_RECORD + record.bookId, GsonUtil.toJsonStr(record)).apply()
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
        prefs.edit().putString(KEY_COLOR_STYLE, GsonUtil.toJsonStr(style)).apply()
    }

    /** A chapter's text: from its downloaded file, else downloaded (a zip) and unzipped first. */
    suspend fun getChapterText(bookId: String, chapterId: String): String = withContext(Dispatchers.IO) {
        var path = chapterFile(bookId, chapterId).path
        if (!File(path).exists()) {
            val zip = File(chapterFile(bookId, chapterId).parentFile, "$chapterId.zip").apply { parentFile?.mkdirs() }
            BookApi.get().downloadChapter(bookId = bookId, chapterId = chapterId).use { body -> zip.outputStream().use { body.byteStream().copyTo(it) } }
            path = ChapterCache.unzipDownloadedChapter(zip.path, chapterId, bookId, "chapter/download?BookId=$bookId&ChapterId=$chapterId")
                ?: throw IOException("Chapter $chapterId could not be unzipped")
            zip.delete()
            ChapterCache.addChapterId(bookId, chapterId)
        }
        ChapterCache.convertToTraditional(ChapterCache.readFileText(path) ?: "")
    }

    fun chapterFile(bookId: String, chapterId: String) = File(ChapterCache.getDownloadDir() + File.separator + bookId, "$chapterId.txt")

    /** Deletes a chapter's download, so that it is fetched again. */
    fun removeChapter(bookId: String, chapterId: String) {
        ChapterCache.getChapterList(bookId).remove(chapterId)
        chapterFile(bookId, chapterId).delete()
    }

    /** Pages laid out for a chapter, under "bookId/chapterId/<layout>". */
    fun getPages(key: String) = pages[key]

    fun savePages(key: String, list: List<ReadPageBase>) {
        pages[key] = list
    }

    /** Drops every page laid out for the chapter, and its pay page (under [payPageKey]). */
    fun removePage(bookId: String, chapterId: String, pageIndex: Int, position: Int, payPageKey: String, chapterTitle: String) {
        pages.keys.removeAll { it.startsWith("$bookId/$chapterId/") || it == payPageKey }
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
        ChapterCache.savePreviewPage(bookId, chapterId, ChapterPreviewPage(bookId, chapterId, content = content))
        content
    }
}
