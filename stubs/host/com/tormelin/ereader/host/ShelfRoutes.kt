// Part of the backend stand-in (see Backend.kt): the bookshelf's list, removing and order (adding is
// in BookRoutes), the bookshelf's and the end of a book's recommendations, and the first-chapter
// preview files (a zip of the chapter's text).
package com.tormelin.ereader.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ShelfRoutes {
    fun register(backend: Backend) {
        val shelf = backend.books.shelf
        val data = backend.data.getAsJsonObject("bookshelf")
        fun ids(key: String) = data.getAsJsonArray(key).map { it.asString }
        val limitedFree = ids("limitedFree")
        shelf.addAll(limitedFree)
        fun book(id: String) = CoreRoutes.book(backend, id)

        backend.route("bookshelf/list") {
            shelf.map { id ->
                val book = book(id)
                JsonObject().apply {
                    addProperty("bookId", id)
                    add("bookName", book.get("bookName"))
                    add("coverUrl", book.get("coverImgUrl"))
                    add("chapterId", firstChapter(book).get("id"))
                    addProperty("type", if (id in limitedFree) 2 else 0)
                }
            }
        }
        backend.route("bookshelf/remove") { call ->
            if (!shelf.remove(book(call.string("BookId")).get("bookId").asString)) throw BackendError(10014, "Not on the bookshelf")
            null
        }
        backend.route("bookshelf/sort") { call ->
            val order = call.body.getAsJsonArray("BookIds").map { it.asString }.filter { it in shelf }
            val rest = shelf.filter { it !in order }
            shelf.clear()
            shelf.addAll(order + rest)
            null
        }
        backend.route("bookshelf/recommend") { call ->
            JsonObject().apply {
                add("topList", JsonArray().apply {
                    ids("top").map { book(it) }.forEach { book ->
                        add(common(call, book).apply {
                            addProperty("inBookshelf", book.get("bookId").asString in shelf)
                            add("coverImgUrl", book.get("coverImgUrl"))
                            add("author", book.get("author"))
                            add("categoryName", book.get("category"))
                            add("score", book.get("score"))
                            add("introduction", book.get("introduction"))
                            add("firstChapterName", firstChapter(book).get("title"))
                        })
                    }
                })
                add("bottomList", JsonArray().apply {
                    ids("bottom").map { book(it) }.forEach { book ->
                        add(JsonObject().apply {
                            add("bookId", book.get("bookId"))
                            add("imgUrl", book.get("coverImgUrl"))
                            add("bookName", book.get("bookName"))
                            add("introduce", book.get("introduction"))
                            addProperty("readNumStr", "${book.get("readNum")} readers")
                            add("tagList", book.get("tags"))
                        })
                    }
                })
            }
        }
        backend.route("book/endRecommend") { call ->
            val finished = book(call.string("BookId"))
            JsonObject().apply {
                addProperty("isChangeBook", 0)
                addProperty("bookRemark", "You have finished ${finished.get("bookName").asString}. Readers who did went on to these.")
                add("recommendBookList", JsonArray().apply {
                    ids("endOfBook").filter { it != finished.get("bookId").asString }.map { book(it) }.forEach { book ->
                        add(common(call, book).apply {
                            add("coverImgUrl", book.get("coverImgUrl"))
                            add("introduce", book.get("introduction"))
                            add("chapterName", firstChapter(book).get("title"))
                        })
                    }
                })
            }
        }
        backend.data.getAsJsonArray("books").map { firstChapter(it.asJsonObject) }.forEach { chapter ->
            backend.route("preview/${chapter.get("id").asString}.zip") {
                val zip = Buffer()
                ZipOutputStream(zip.outputStream()).use {
                    it.putNextEntry(ZipEntry("${chapter.get("id").asString}.txt"))
                    it.write(chapter.get("text").asString.toByteArray())
                }
                MockResponse().setHeader("Content-Type", "application/zip").setBody(zip)
            }
        }
    }

    private fun firstChapter(book: JsonObject) = book.getAsJsonArray("chapters")[0].asJsonObject

    /** The fields both recommendation kinds carry, with the preview file's address on this server. */
    private fun common(call: BackendCall, book: JsonObject) = JsonObject().apply {
        val id = book.get("bookId").asString
        addProperty("bookId", id)
        add("bookName", book.get("bookName"))
        addProperty("readNumStr", "${book.get("readNum")} readers")
        addProperty("readOnlineHref", "ndaction:readbook($id)")
        addProperty("cdTrackPosition", "recommend-$id")
        addProperty("firstChapterUrl", call.request.requestUrl!!.resolve("preview/${firstChapter(book).get("id").asString}.zip").toString())
    }
}
