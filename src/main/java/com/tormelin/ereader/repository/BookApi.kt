/*
 * Declares the book, bookshelf, buying, chapter and comment routes as Retrofit suspend functions
 * under a core-versioned path. Most are POSTs whose reply is unwrapped through CDHttpRespData.
 * downloadChapter is a GET with query parameters that returns the raw body. The companion's get
 * and body are the entry points BookDataManager uses: get creates the service, and body turns
 * key-value pairs into a request body.
 */
package com.tormelin.ereader.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.ereader.model.BookDetail
import com.tormelin.ereader.model.BulkBuyInfo
import com.tormelin.ereader.model.Chapter
import com.tormelin.ereader.model.Comment
import com.tormelin.ereader.model.ReplyComment
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A book's detail, shelf, buying, chapters and comments. Bodies carry BookId, ChapterId, Count,
 * CommentId, Content and Score as the route needs.
 */
interface BookApi {
    @POST("c{coreVer}/v2/book/detail")
    @CDResponseAnnotation
    suspend fun bookDetail(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<BookDetail?>

    /**
     * This only tells the server. BookDataManager.addToBookshelf also records the book in its
     * in-memory shelf after this returns.
     */
    @POST("c{coreVer}/v2/bookshelf/add")
    @CDResponseAnnotation
    suspend fun addToBookshelf(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    @POST("c{coreVer}/v2/book/buy")
    @CDResponseAnnotation
    suspend fun buyFullBook(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    @POST("c{coreVer}/v2/chapter/buy")
    @CDResponseAnnotation
    suspend fun buyChapters(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    /**
     * Replies with a list of BulkBuyInfo, which may be null when the server sends no data.
     */
    @POST("c{coreVer}/v2/chapter/bulkBuyInfo")
    @CDResponseAnnotation
    suspend fun bulkBuyInfo(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<ArrayList<BulkBuyInfo>?>

    /**
     * Replies with one ChapterListPage per request.
     */
    @POST("c{coreVer}/v2/chapter/list")
    @CDResponseAnnotation
    suspend fun chapterList(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<ChapterListPage?>

    /** A chapter's file: a zip of its text, for ChapterCache. */
    @GET("c{coreVer}/v2/chapter/download")
    suspend fun downloadChapter(@Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion, @Query("BookId") bookId: String, @Query("ChapterId") chapterId: String): ResponseBody

    @POST("c{coreVer}/v2/comment/list")
    @CDResponseAnnotation
    suspend fun commentList(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<ArrayList<Comment>?>

    @POST("c{coreVer}/v2/comment/replies")
    @CDResponseAnnotation
    suspend fun commentReplies(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<ArrayList<ReplyComment>?>

    @POST("c{coreVer}/v2/comment/write")
    @CDResponseAnnotation
    suspend fun writeComment(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    @POST("c{coreVer}/v2/comment/report")
    @CDResponseAnnotation
    suspend fun reportComment(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<Any?>

    /**
     * Every field has a default, so Kotlin also gives this class a no-argument constructor.
     * Missing lists come out empty and isFull comes out "0".
     */
    class ChapterListPage(
        val chapters: ArrayList<Chapter> = arrayListOf(), val purchasedIds: ArrayList<String> = arrayListOf(),
        val bookName: String = "", val isFull: String = "0"
    )

    companion object {
        // A new service is created through CDHttpRequest on every call.
        fun get(): BookApi = CDHttpRequest.create(BookApi::class.java)

        // The pairs are spread into a map, so a repeated key keeps its last value. For example,
        // body("BookId" to "b1", "BookId" to "b2") sends only "b2". With no pairs, as
        // fetchBookshelf calls it, the body carries an empty map.
        fun body(vararg params: Pair<String, Any>) = CDHttpRequest.createRequestBody(mapOf(*params))
    }
}
