// Part of the backend stand-in (see Backend.kt): the reader's chapter files.
package com.tormelin.ereader.host

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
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
            MockResponse().setHeader("Content-Type", "application/zip").setBody(Buffer().write(out.toByteArray()))
        }
    }

}
