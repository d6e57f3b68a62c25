/*
 * Holds the book detail screen's state in LiveData. Each action method sets one LiveData, which
 * the screen observes through the read-only accessors. Network calls go through BookApi, and shelf
 * and read-record state go through BookDataManager. Coroutines in scope set values with .value,
 * which LiveData allows only on the main thread. onCleared cancels the scope, so answers that
 * arrive after the screen is gone are dropped.
 */
package com.tormelin.ereader.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.ereader.base.Result2
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.model.BookDetail
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.FullBook
import com.tormelin.ereader.model.LocalBookStatus
import com.tormelin.ereader.model.LocalReportCommentResult
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.repository.BookDataManager
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The book detail's data: answers arrive as Result2.Loading with the response, errors as
 * Result2.Error.
 */
class BookDetailViewModel : ViewModel() {
    private val scope = CoroutineUtil.mainCoroutineScope("BookDetailViewModel")
    private val bookDetail = MutableLiveData<Result2<BookDetail>>()
    private val bookStatus = MutableLiveData<LocalBookStatus>()
    private val bookshelf = MutableLiveData<ArrayList<BookshelfBook>>()
    private val addToBookshelf = MutableLiveData<String>()
    private val openRead = MutableLiveData<ReadIntentionData?>()
    private val buy = MutableLiveData<Result2<FullBook>>()
    private val bulkBuy = MutableLiveData<String?>()
    private val report = MutableLiveData<LocalReportCommentResult>()

    fun bookDetailLiveData(): LiveData<Result2<BookDetail>> = bookDetail
    fun bookStatusLiveData(): LiveData<LocalBookStatus> = bookStatus
    fun bookshelfLiveData(): LiveData<ArrayList<BookshelfBook>> = bookshelf
    fun addToBookshelfLiveData(): LiveData<String> = addToBookshelf
    fun openReadLiveData(): LiveData<ReadIntentionData?> = openRead
    fun buyLiveData(): LiveData<Result2<FullBook>> = buy
    fun bulkBuyLiveData(): LiveData<String?> = bulkBuy
    fun reportLiveData(): LiveData<LocalReportCommentResult> = report

    /** A book's shelf and read-record state; a blank id gives the whole bookshelf instead. */
    fun queryBookStatus(bookId: String) {
        // A whitespace-only id also counts as blank; the two cases post to different LiveData, so
        // the screen has to observe both.
        if (bookId.isBlank()) {
            bookshelf.value = BookDataManager.getBookshelfBooks()
        } else {
            bookStatus.value = BookDataManager.getBookStatus(bookId)
        }
    }

    fun loadBookDetail(bookId: String) {
        scope.launch {
            try {
                // An answer without data ends the call with nothing posted, neither detail nor
                // error.
                val detail = BookApi.get().bookDetail(BookApi.body("BookId" to bookId)).data ?: return@launch
                // The local bookshelf follows the server's answer.
                if (detail.hasInBookshelf) {
                    // The shelf entry is built from the detail's content name, cover and current
                    // chapter.
                    BookDataManager.saveBookshelfBook(BookshelfBook(bookId, detail.content.name, detail.content.coverUrl, detail.content.chapterId))
                } else {
                    BookDataManager.removeBookshelfBook(bookId)
                }
                bookDetail.value = Result2.Loading(detail)
            } catch (e: Exception) {
                bookDetail.value = Result2.Error(e)
            }
        }
    }

    /** Opens the reader where the book was last read, else at its start. */
    fun startRead(bookId: String, bookName: String?) {
        openRead.value = BookDataManager.getReadIntention(bookId)
    }

    fun addToBookshelf(bookId: String, chapterId: String) {
        scope.launch {
            try {
                BookDataManager.addToBookshelf(bookId, chapterId)
                // The id is posted only after the add succeeds, so the observer knows which book
                // was added.
                addToBookshelf.value = bookId
            } catch (e: Exception) {
                // The add button stays for another try.
            }
        }
    }

    /** Chapters are bought in the bulk-buy dialog, which opens at this chapter. */
    fun buyChapter(bookId: String, chapterId: String) {
        // The chapter id posted here tells the dialog where to open.
        bulkBuy.value = chapterId
    }

    fun buyFullBook(fullBook: FullBook) {
        scope.launch {
            try {
                val answer = BookApi.get().buyFullBook(BookApi.body("BookId" to fullBook.bookId))
                // Success posts the book that was bought along with the server's message, so the
                // screen knows which purchase the answer belongs to.
                buy.value = Result2.Loading(fullBook, answer.msg)
            } catch (e: Exception) {
                buy.value = Result2.Error(e)
            }
        }
    }

    fun reportComment(commentId: String, position: Int) {
        scope.launch {
            // Both outcomes post a result carrying the list position, so the screen can update
            // that comment's row; on failure the message may be null.
            report.value = try {
                val answer = BookApi.get().reportComment(BookApi.body("CommentId" to commentId))
                LocalReportCommentResult(answer.msg, true, position)
            } catch (e: Exception) {
                LocalReportCommentResult(e.message, false, position)
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
