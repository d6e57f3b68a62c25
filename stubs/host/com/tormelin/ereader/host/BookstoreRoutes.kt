// Part of the backend stand-in (see Backend.kt): the bookstore's routes, computed from the books
// and the "bookstore" part of the data file (pages of sections, tabs, categories, lists).
package com.tormelin.ereader.host

import com.google.gson.JsonObject
import java.util.Locale

object BookstoreRoutes {
    fun register(backend: Backend) {
        val store = backend.data.getAsJsonObject("bookstore")
        val tabs = store.getAsJsonArray("tabs").map { it.asJsonObject }
        val categories = store.getAsJsonArray("categories").map { it.asJsonObject }
        val lists = store.getAsJsonArray("lists").map { it.asJsonObject }
        fun books() = backend.data.getAsJsonArray("books").map { it.asJsonObject }
        fun byReads() = books().sortedByDescending { it.num("readNum") }
        fun listBook(b: JsonObject) = mapOf(
            "bookId" to b.str("bookId"), "coverUrl" to b.str("coverImgUrl"), "name" to b.str("bookName"),
            "author" to b.str("author"), "description" to b.str("introduction"), "tagList" to b.tags(),
            "category" to categories.firstOrNull { it.str("id") == b.str("categoryId") }?.str("name")
        )

        backend.route("bookstore/tabs") {
            tabs.map { mapOf("id" to it.str("id"), "name" to it.str("name"), "cdTrackPosition" to it.str("cdTrackPosition")) }
        }
        backend.route("bookstore/index") { page(backend, store.getAsJsonObject("index")) }
        backend.route("bookstore/serverTab") { call ->
            page(backend, tabs.firstOrNull { it.str("id") == call.string("TabId") }
                ?: throw BackendError(10004, "no such tab: ${call.string("TabId")}"))
        }
        backend.route("bookstore/rank") { byReads().map(::listBook) }
        backend.route("bookstore/categories") {
            categories.map { c ->
                val inCategory = books().filter { it.str("categoryId") == c.str("id") }
                mapOf("id" to c.str("id"), "name" to c.str("name"), "coverUrl" to inCategory.firstOrNull()?.str("coverImgUrl"), "count" to inCategory.size)
            }
        }
        backend.route("search/books") { call ->
            val keyword = call.string("Keyword").trim()
            if (keyword.isEmpty()) throw BackendError(10001, "empty keyword")
            val found = books().filter { b ->
                (listOf(b.str("bookName"), b.str("author")) + b.tags()).any { it.contains(keyword, ignoreCase = true) }
            }
            val foundIds = found.map { it.str("bookId") }
            mapOf(
                "bookList" to found.map { b ->
                    mapOf(
                        "bookId" to b.str("bookId"), "coverUrl" to b.str("coverImgUrl"), "bookName" to b.str("bookName"),
                        "authorName" to b.str("author"), "bookStatusTip" to b.str("status"), "introduce" to b.str("introduction"),
                        "tagList" to b.tags().map { mapOf("name" to it) }
                    )
                },
                "recommendList" to byReads().filter { it.str("bookId") !in foundIds }.take(6).map {
                    mapOf("bookId" to it.str("bookId"), "coverUrl" to it.str("coverImgUrl"), "name" to it.str("bookName"))
                }
            )
        }
        backend.route("bookList/books") { call ->
            val list = lists.firstOrNull { it.str("id") == call.string("ListId") }
            val category = categories.firstOrNull { it.str("id") == call.string("CategoryId") }
            val found = when {
                list != null -> list.getAsJsonArray("bookIds").map { CoreRoutes.book(backend, it.asString) }
                category != null -> books().filter { it.str("categoryId") == category.str("id") }
                else -> throw BackendError(10004, "no such book list")
            }
            val page = call.int("Page", 1).coerceAtLeast(1)
            val size = call.int("PageSize", 10).coerceAtLeast(1)
            mapOf(
                "name" to (list ?: category)!!.str("name"), "total" to found.size, "page" to page,
                "hasMore" to (page * size < found.size), "bookList" to found.drop((page - 1) * size).take(size).map(::listBook)
            )
        }
    }

    /** A page's toolbar colour and its sections, each with its books in full. */
    private fun page(backend: Backend, page: JsonObject) = mapOf(
        "toolbarColor" to page.get("toolbarColor")?.asString,
        "sections" to page.getAsJsonArray("sections").map { it.asJsonObject }.map { section ->
            val tips = section.getAsJsonObject("tips")
            mapOf(
                "type" to section.num("type"), "title" to section.get("title")?.asString,
                "bookList" to section.getAsJsonArray("bookIds").map { id ->
                    val b = CoreRoutes.book(backend, id.asString)
                    val reads = b.num("readNum")
                    mapOf(
                        "bookId" to b.str("bookId"), "bookName" to b.str("bookName"), "author" to b.str("author"),
                        "coverUrl" to b.str("coverImgUrl"), "introduction" to b.str("introduction"), "tagList" to b.tags(),
                        "readNumStr" to if (reads >= 1000) String.format(Locale.US, "%.1fK reads", reads / 1000.0) else "$reads reads",
                        "tip" to tips?.get(id.asString)?.asString
                    )
                }
            )
        }
    )

    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
    private fun JsonObject.num(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0
    private fun JsonObject.tags() = getAsJsonArray("tags")?.map { it.asString } ?: emptyList()
}
