// Part of the backend stand-in (see Backend.kt): the reader's chapter files and the end-of-book
// recommendations.
package com.tormelin.ereader.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.HttpUrl
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ReaderRoutes {
    fun register(backend: Backend) {
        // GET ...?BookId=&ChapterId=: the chapter's text zipped as the one entry <chapterId>.txt;
        // a paid chapter only once bought.
        backend.route("chapter/download") { call ->
            val url = call.request.requestUrl!!
            val book = CoreRoutes.book(backend, url.queryParameter("BookId") ?: "")
            val id = url.queryParameter("ChapterId") ?: ""
            val chapter = book.getAsJsonArray("chapters").map { it.asJsonObject }.firstOrNull { it.get("id").asString == id }
                ?: throw BackendError(10013, "No such chapter")
            if (chapter.get("license").asString != "0" && !backend.books.bought(book, id)) throw BackendError(10014, "Chapter not bought")
            val out = ByteArrayOutputStream()
            ZipOutputStream(out).use {
                it.putNextEntry(ZipEntry("$id.txt"))
                it.write(chapter.get("text").asString.toByteArray())
            }
            out.toByteArray()
        }
        // The books to read next: the others with chapters, same category first.
        backend.route("book/endRecommend") { call ->
            val book = CoreRoutes.book(backend, call.string("BookId"))
            val others = backend.data.getAsJsonArray("books").map { it.asJsonObject }
                .filter { it.get("bookId") != book.get("bookId") && it.getAsJsonArray("chapters")?.size() ?: 0 > 0 }
                .sortedByDescending { it.get("categoryId") != null && it.get("categoryId") == book.get("categoryId") }
            JsonObject().apply {
                addProperty("bookRemark", "You have finished ${book.get("bookName").asString}")
                addProperty("isChangeBook", 0)
                add("recommendBookList", JsonArray().apply {
                    others.take(3).forEachIndexed { i, it ->
                        val first = it.getAsJsonArray("chapters")[0].asJsonObject
                        add(JsonObject().apply {
                            add("bookId", it.get("bookId"))
                            add("bookName", it.get("bookName"))
                            add("introduce", it.get("introduction"))
                            add("chapterName", first.get("title"))
                            addProperty("firstChapterUrl", downloadUrl(call.request.requestUrl!!, it.get("bookId").asString, first.get("id").asString))
                            addProperty("readOnlineHref", "ndaction:readbook(${it.get("bookId").asString})")
                            addProperty("cdTrackPosition", "5010010${i + 1}")
                        })
                    }
                })
            }
        }
    }

    /** The chapter/download address on this server, beside the route that asks. */
    fun downloadUrl(from: HttpUrl, bookId: String, chapterId: String): String {
        val n = from.pathSize
        return from.newBuilder().setPathSegment(n - 2, "chapter").setPathSegment(n - 1, "download").query(null)
            .addQueryParameter("BookId", bookId).addQueryParameter("ChapterId", chapterId).build().toString()
    }
}
