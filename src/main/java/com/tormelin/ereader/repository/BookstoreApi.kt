/*
 * Declares the bookstore's read endpoints: tabs, the index page, a server tab's page, rank,
 * categories, book search and paged book lists. Each is a suspend POST that takes a RequestBody
 * built by the caller. The {coreVer} segment is filled from CDComponent's coreVersion at call time
 * unless a value is passed explicitly. Every result arrives in CDHttpRespData with a nullable
 * payload, so callers must handle a missing body. Unlike BookshelfApi, no companion get() is
 * declared here.
 */
package com.tormelin.ereader.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.ereader.model.BookListBook
import com.tormelin.ereader.model.BookListPage
import com.tormelin.ereader.model.BookstoreCategory
import com.tormelin.ereader.model.BookstoreIndexSectionBook
import com.tormelin.ereader.model.BookstorePage
import com.tormelin.ereader.model.BookstoreServerTab
import com.tormelin.ereader.model.BookstoreServerTabSectionBook
import com.tormelin.ereader.model.SearchResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 书城
 */
interface BookstoreApi {

    /**
     * getServerTabs returns a bare list. getIndex and getServerTab below share BookstorePage and
     * differ only in the section type it carries.
     */
    @POST("c{coreVer}/v2/bookstore/tabs")
    @CDResponseAnnotation
    suspend fun getServerTabs(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ArrayList<BookstoreServerTab>?>

    /** 首页, sections of BookstoreIndexSectionBook */
    @POST("c{coreVer}/v2/bookstore/index")
    @CDResponseAnnotation
    suspend fun getIndex(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<BookstorePage<BookstoreIndexSectionBook>?>

    /** A server tab's page; body TabId */
    @POST("c{coreVer}/v2/bookstore/serverTab")
    @CDResponseAnnotation
    suspend fun getServerTab(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<BookstorePage<BookstoreServerTabSectionBook>?>

    /**
     * Rank returns a single list of BookListBook with no page wrapper.
     */
    @POST("c{coreVer}/v2/bookstore/rank")
    @CDResponseAnnotation
    suspend fun getRank(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ArrayList<BookListBook>?>

    /**
     * Categories come back as one list. A category's books are then fetched through getBookList,
     * with CategoryId in place of ListId.
     */
    @POST("c{coreVer}/v2/bookstore/categories")
    @CDResponseAnnotation
    suspend fun getCategories(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ArrayList<BookstoreCategory>?>

    /** body Keyword */
    @POST("c{coreVer}/v2/search/books")
    @CDResponseAnnotation
    suspend fun search(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<SearchResult?>

    /** body ListId or CategoryId, Page, PageSize */
    @POST("c{coreVer}/v2/bookList/books")
    @CDResponseAnnotation
    suspend fun getBookList(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<BookListPage?>
}
