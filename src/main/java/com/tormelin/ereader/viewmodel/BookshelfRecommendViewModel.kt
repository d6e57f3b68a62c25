package com.tormelin.ereader.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.LocalBookStatus
import com.tormelin.ereader.model.LocalEndBookRecommendChapterParseResult
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.repository.BookDataManager
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The recommend screens' data: a book's status or the whole bookshelf, adding to the shelf, and a
 * first chapter's preview.
 */
open class BookshelfRecommendViewModel : ViewModel() {
    protected val scope = CoroutineUtil.mainCoroutineScope(javaClass.simpleName)
    val bookStatusData = MutableLiveData<LocalBookStatus>()
    val bookshelfListData = MutableLiveData<ArrayList<BookshelfBook>>()
    val bookAddedData = MutableLiveData<String>()
    /** Nothing on these screens asks for it: reading goes through the books' action URLs. */
    val readIntentionData = MutableLiveData<ReadIntentionData?>()
    val chapterParsedData = MutableLiveData<LocalEndBookRecommendChapterParseResult>()

    /** A book's status; a blank id gives the whole bookshelf from the server instead. */
    fun queryBookStatus(bookId: String) {
        if (bookId.isNotBlank()) {
            bookStatusData.value = BookDataManager.getBookStatus(bookId)
            return
        }
        scope.launch {
            bookshelfListData.value = try {
                BookDataManager.fetchBookshelf()
            } catch (e: Exception) {
                BookDataManager.getBookshelfBooks()
            }
        }
    }

    fun addBook(bookId: String, chapterId: String) {
        scope.launch {
            try {
                BookDataManager.addToBookshelf(bookId, chapterId)
                bookAddedData.value = bookId
            } catch (e: Exception) {
                // The add button stays for another try.
            }
        }
    }

    /** The preview text, or null content when it can't be had. */
    fun loadPreviewPage(bookId: String?, url: String?) {
        if (bookId.isNullOrBlank()) return
        scope.launch {
            val content = try {
                if (url.isNullOrBlank()) null else BookDataManager.loadChapterPreview(bookId, url)
            } catch (e: Exception) {
                null
            }
            chapterParsedData.value = LocalEndBookRecommendChapterParseResult(bookId, content)
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
