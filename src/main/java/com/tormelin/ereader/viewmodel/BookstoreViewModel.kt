/*
 * Each fetch method builds a request body, calls BookstoreApi inside load on the IO scope, and
 * posts the answer's data to its own LiveData. A thrown error sends its message to the shared
 * errorLiveData. The API is created lazily on the first fetch. Server tabs work differently: their
 * LiveData is swapped each time an observer asks for it, and a failed or empty answer falls back
 * to an empty list.
 */
package com.tormelin.ereader.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.model.BookListBook
import com.tormelin.ereader.model.BookListPage
import com.tormelin.ereader.model.BookstoreCategory
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader.model.BookstorePage
import com.tormelin.ereader.model.BookstoreServerTab
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader.model.SearchResult
import com.tormelin.ereader.repository.BookstoreApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The bookstore's data from the server: tabs, the homepage and server-tab pages, ranking,
 * categories, search and book lists. A failed call posts its message to errorLiveData.
 */
class BookstoreViewModel : ViewModel() {
    private val api by lazy { CDHttpRequest.create(BookstoreApi::class.java) }
    /**
     * This scope is meant for IO work, so load uses postValue, which works from any thread,
     * instead of setting value.
     */
    private val scope = CoroutineUtil.ioCoroutineScope("BookstoreViewModel")

    /**
     * This is a var because serverTabsLiveData replaces it; a fetch started before that call posts
     * to the old object, which nobody observes any more.
     */
    private var serverTabs = MutableLiveData<ArrayList<BookstoreServerTab>>()
    val indexPageLiveData = MutableLiveData<BookstorePage<BookstoreIndexSectionBook>>()
    val serverTabPageLiveData = MutableLiveData<BookstorePage<BookstoreServerTabSectionBook>>()
    val rankLiveData = MutableLiveData<ArrayList<BookListBook>>()
    val categoriesLiveData = MutableLiveData<ArrayList<BookstoreCategory>>()
    val searchLiveData = MutableLiveData<SearchResult>()
    val bookListLiveData = MutableLiveData<BookListPage>()
    val errorLiveData = MutableLiveData<String?>()

    /** Only tabs fetched after this call reach its observer, so a recreated fragment keeps its restored tabs and page. */
    fun serverTabsLiveData(): LiveData<ArrayList<BookstoreServerTab>> = MutableLiveData<ArrayList<BookstoreServerTab>>().also { serverTabs = it }

    /** Without server tabs the fixed tabs still show. */
    fun fetchServerTabs() = load(serverTabs, arrayListOf()) { api.getServerTabs(CDHttpRequest.createRequestBody()).data }

    fun fetchIndex() = load(indexPageLiveData) { api.getIndex(CDHttpRequest.createRequestBody()).data }

    fun fetchServerTab(tabId: String) =
        load(serverTabPageLiveData) { api.getServerTab(CDHttpRequest.createRequestBody(mapOf("TabId" to tabId))).data }

    fun fetchRank() = load(rankLiveData) { api.getRank(CDHttpRequest.createRequestBody()).data }

    fun fetchCategories() = load(categoriesLiveData) { api.getCategories(CDHttpRequest.createRequestBody()).data }

    fun search(keyword: String) =
        load(searchLiveData) { api.search(CDHttpRequest.createRequestBody(mapOf("Keyword" to keyword))).data }

    /**
     * Each call asks for one page of PAGE_SIZE books in the given list and category.
     */
    fun fetchBookList(listId: String, categoryId: String, page: Int) = load(bookListLiveData) {
        api.getBookList(
            CDHttpRequest.createRequestBody(
                mapOf("ListId" to listId, "CategoryId" to categoryId, "Page" to page, "PageSize" to PAGE_SIZE)
            )
        ).data
    }

    /**
     * The call's result is posted if it is not null; otherwise the fallback is posted, or nothing
     * when there is none. An exception posts its message and then the fallback. For example, a
     * failing fetchIndex posts only the error and leaves indexPageLiveData as it was, while a
     * failing fetchServerTabs also posts an empty list.
     */
    private fun <T> load(target: MutableLiveData<T>, fallback: T? = null, call: suspend () -> T?) {
        scope.launch {
            try {
                (call() ?: fallback)?.let { target.postValue(it) }
            } catch (e: Exception) {
                // e.message can be null, and errorLiveData accepts that.
                errorLiveData.postValue(e.message)
                fallback?.let { target.postValue(it) }
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
