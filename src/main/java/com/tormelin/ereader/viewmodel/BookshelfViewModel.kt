package com.tormelin.ereader.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.BookshelfRecommend
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.repository.BookshelfApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The bookshelf tab's data: the shelf from the server, its edits, and the recommendations. */
class BookshelfViewModel : ViewModel() {
    private val scope = CoroutineUtil.mainCoroutineScope("BookshelfViewModel")
    val bookshelfData = MutableLiveData<ArrayList<BookshelfBook>>()
    val recommendData = MutableLiveData<BookshelfRecommend>()

    /** Without the server, the shelf as last seen. */
    fun loadBookshelf() {
        scope.launch {
            bookshelfData.value = try {
                BookDataManager.fetchBookshelf()
            } catch (e: Exception) {
                BookDataManager.getBookshelfBooks()
            }
        }
    }

    fun loadRecommend() {
        scope.launch {
            try {
                recommendData.value = BookshelfApi.get().recommend(BookApi.body()).data ?: return@launch
            } catch (e: Exception) {
                // The recommendations stay as they were.
            }
        }
    }

    /** The shelf is shown again from the server either way. */
    fun removeBook(bookId: String) {
        scope.launch {
            try {
                BookDataManager.removeFromBookshelf(bookId)
            } catch (e: Exception) {
            }
            loadBookshelf()
        }
    }

    fun sortBooks(bookIds: List<String>) {
        scope.launch {
            try {
                BookDataManager.sortBookshelf(bookIds)
            } catch (e: Exception) {
                loadBookshelf()
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
