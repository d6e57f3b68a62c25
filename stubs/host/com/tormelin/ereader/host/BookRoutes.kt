// Part of the backend stand-in (see Backend.kt): a book's detail, shelf, buying, chapters and comments.
package com.tormelin.ereader.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class BookRoutes(private val backend: Backend) {
    val shelf = LinkedHashSet<String>()
    val purchasedChapters = HashSet<String>()
    val fullBooks = HashSet<String>()
    private val reported = HashSet<String>()
    private val written = HashMap<String, ArrayList<JsonObject>>()

    init {
        backend.route("book/detail") { call -> detail(CoreRoutes.book(backend, call.string("BookId"))) }
        backend.route("bookshelf/add") { call ->
            shelf.add(CoreRoutes.book(backend, call.string("BookId")).get("bookId").asString)
            null
        }
        backend.route("chapter/bulkBuyInfo") { call ->
            val locked = locked(CoreRoutes.book(backend, call.string("BookId")), call.string("ChapterId"))
            listOf(1, 5, locked.size).filter { it in 1..locked.size }.distinct().map { option(locked, it) }
        }
        backend.route("chapter/buy") { call ->
            val book = CoreRoutes.book(backend, call.string("BookId"))
            val chapters = locked(book, call.string("ChapterId")).take(call.int("Count", 1))
            if (chapters.isEmpty()) throw BackendError(10012, "Nothing left to buy")
            pay(option(chapters, chapters.size).get("coin").asInt)
            chapters.forEach { purchasedChapters.add(it.get("id").asString) }
            null
        }
        backend.route("book/buy") { call ->
            val book = CoreRoutes.book(backend, call.string("BookId"))
            if (book.get("isMulti")?.asInt != 2 || book.get("bookId").asString in fullBooks) {
                throw BackendError(10012, "This book can't be bought whole")
            }
            pay(book.get("fullPrice")?.asInt ?: 0)
            fullBooks.add(book.get("bookId").asString)
            null
        }
        backend.route("chapter/list") { call ->
            val book = CoreRoutes.book(backend, call.string("BookId"))
            val chapters = chapters(book)
            JsonObject().apply {
                add("chapters", JsonArray().apply {
                    chapters.forEach {
                        add(JsonObject().apply {
                            add("id", it.get("id"))
                            add("chapterName", it.get("title"))
                            add("license", it.get("license"))
                            addProperty("coin", it.get("price").asString)
                            addProperty("isFree", it.get("license").asString == "0")
                        })
                    }
                })
                add("bookName", book.get("bookName"))
                addProperty("isFull", if (book.get("bookId").asString in fullBooks) "3" else "0")
                add("purchasedIds", backend.gson.toJsonTree(chapters.map { it.get("id").asString }.filter { bought(book, it) }))
            }
        }
        backend.route("comment/list") { call -> comments(CoreRoutes.book(backend, call.string("BookId"))) }
        backend.route("comment/replies") { call ->
            comments(CoreRoutes.book(backend, call.string("BookId"))).firstOrNull { it.get("commentId").asString == call.string("CommentId") }
                ?.get("replies") ?: throw BackendError(10005, "No such comment")
        }
        backend.route("comment/write") { call ->
            val book = CoreRoutes.book(backend, call.string("BookId"))
            if (call.string("Content").isBlank()) throw BackendError(10006, "A comment can't be empty")
            val user = backend.data.getAsJsonObject("user")
            val list = written.getOrPut(book.get("bookId").asString) { ArrayList() }
            list.add(0, JsonObject().apply {
                addProperty("commentId", "${book.get("bookId").asString}-w${list.size + 1}")
                add("senderId", user.get("userId"))
                add("senderName", user.get("nickname"))
                addProperty("emojiContent", call.string("Content"))
                addProperty("score", call.int("Score"))
                addProperty("sendTime", System.currentTimeMillis())
                add("replies", JsonArray())
            })
            null
        }
        backend.route("comment/report") { call ->
            val id = call.string("CommentId")
            if (backend.data.getAsJsonArray("books").none { comments(it.asJsonObject).any { c -> c.get("commentId").asString == id } }) {
                throw BackendError(10005, "No such comment")
            }
            reported.add(id)
            null
        }
    }

    private fun detail(book: JsonObject): JsonObject {
        val id = book.get("bookId").asString
        val chapters = chapters(book)
        val next = locked(book, "").firstOrNull()
        val isMulti = if (id in fullBooks) 4 else book.get("isMulti")?.asInt ?: 0
        val comments = comments(book)
        val content = JsonObject().apply {
            addProperty("bookId", id)
            add("coverUrl", book.get("coverImgUrl"))
            add("name", book.get("bookName"))
            listOf("author", "category", "score", "readNum", "wordCount", "fullPrice").forEach { name -> book.get(name)?.let { add(name, it) } }
            add("introduce", book.get("introduction"))
            add("tagInfoList", book.get("tagActions"))
            add("latestChapter", chapters.last().get("title"))
            addProperty("update", "${chapters.size} chapters")
            addProperty("latestChapterIndex", chapters.size - 1)
            addProperty("chapterId", next?.get("id")?.asString ?: "")
            addProperty("isMulti", isMulti)
            addProperty("prompt", when (isMulti) {
                1 -> next?.let { "${it.get("price").asInt} coins a chapter" }
                2 -> "Whole book for ${book.get("fullPrice")?.asInt ?: 0} coins"
                3 -> "Free for new readers"
                4 -> "Bought"
                else -> "VIP book"
            })
        }
        return JsonObject().apply {
            add("content", content)
            addProperty("hasInBookshelf", id in shelf)
            book.getAsJsonObject("vipBanner")?.let { add("vipBanner", it.deepCopy().apply { addProperty("isVip", false) }) }
            addProperty("commentCount", comments.size)
            add("commentList", JsonArray().apply { comments.take(5).forEach { add(it) } })
        }
    }

    private fun chapters(book: JsonObject) = book.getAsJsonArray("chapters").map { it.asJsonObject }

    fun bought(book: JsonObject, chapterId: String) =
        book.get("bookId").asString in fullBooks || chapterId in purchasedChapters

    /** The paid chapters not bought yet, from the given one on (all when it is blank). */
    private fun locked(book: JsonObject, fromChapterId: String): List<JsonObject> {
        val chapters = chapters(book)
        val from = chapters.indexOfFirst { it.get("id").asString == fromChapterId }.coerceAtLeast(0)
        return chapters.drop(from).filter { it.get("license").asString != "0" && !bought(book, it.get("id").asString) }
    }

    /** A bulk-buy option for the first [count] chapters: five or more cost 20% less. */
    private fun option(chapters: List<JsonObject>, count: Int) = JsonObject().apply {
        val price = chapters.take(count).sumOf { it.get("price").asInt }
        addProperty("count", count)
        addProperty("name", if (count == 1) "Next chapter" else "Next $count chapters")
        addProperty("coin", if (count >= 5) price * 8 / 10 else price)
        addProperty("originCoin", if (count >= 5) price else 0)
        if (count >= 5) addProperty("discount", "20% off")
    }

    private fun pay(coins: Int) {
        val user = backend.data.getAsJsonObject("user")
        val money = user.get("money").asInt
        if (money < coins) throw BackendError(10011, "Not enough coins")
        user.addProperty("money", money - coins)
    }

    private fun comments(book: JsonObject): List<JsonObject> {
        val all = written[book.get("bookId").asString].orEmpty() + (book.getAsJsonArray("comments")?.map { it.asJsonObject } ?: emptyList())
        return all.filter { it.get("commentId").asString !in reported }.map { c ->
            c.deepCopy().apply { addProperty("commentCount", c.getAsJsonArray("replies")?.size() ?: 0) }
        }
    }
}
