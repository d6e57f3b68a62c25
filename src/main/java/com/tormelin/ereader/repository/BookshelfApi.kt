/*
 * Declares the bookshelf and recommendation endpoints as suspend POST calls. Each one takes a
 * RequestBody that the caller builds and returns the server's payload inside CDHttpRespData, which
 * is nullable where the server may send nothing. The coreVer default is read from CDComponent at
 * every call and fills the {coreVer} segment, so a coreVersion of "3" makes list post to
 * c3/v2/bookshelf/list. Instances come from get().
 */
package com.tormelin.ereader.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.BookshelfRecommend
import com.tormelin.ereader.model.EndBookRecommendPage
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The bookshelf (adding is BookApi.addToBookshelf) and the recommendations around it. Bodies carry BookId or BookIds. */
interface BookshelfApi {
    @POST("c{coreVer}/v2/bookshelf/list")
    @CDResponseAnnotation
    suspend fun list(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<ArrayList<BookshelfBook>?>

    /**
     * remove and sort give back CDHttpRespData<Any?>, so callers can check the outcome but get no
     * typed payload.
     */
    @POST("c{coreVer}/v2/bookshelf/remove")
    @CDResponseAnnotation
    suspend fun remove(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    @POST("c{coreVer}/v2/bookshelf/sort")
    @CDResponseAnnotation
    suspend fun sort(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    @POST("c{coreVer}/v2/bookshelf/recommend")
    @CDResponseAnnotation
    suspend fun recommend(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<BookshelfRecommend?>

    @POST("c{coreVer}/v2/book/endRecommend")
    @CDResponseAnnotation
    suspend fun endRecommend(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<EndBookRecommendPage?>

    companion object {
        // Each get() call goes through CDHttpRequest.create; no instance is held here.
        fun get(): BookshelfApi = CDHttpRequest.create(BookshelfApi::class.java)
    }
}
