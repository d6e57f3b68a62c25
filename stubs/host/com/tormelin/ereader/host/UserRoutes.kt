// Part of the backend stand-in (see Backend.kt): the account (sign-in against the accounts of the
// data file, binding, password), the purchases that BookRoutes recorded, and the user center's web
// pages (card bag, help center, VIP).
package com.tormelin.ereader.host

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

object UserRoutes {
    private fun JsonObject.str(name: String) = get(name)?.asString ?: ""

    fun register(backend: Backend) {
        val data = backend.data
        val user = { data.getAsJsonObject("user") }
        backend.route("user/login") { call ->
            val accounts = data.getAsJsonArray("accounts")
            val found = (listOf(user()) + accounts.map { it.asJsonObject }).firstOrNull { it.str("account") == call.string("Account") }
            if (found == null || found.str("password") != call.string("Password")) throw BackendError(10031, "Wrong account or password")
            if (found !== user()) {
                // The signed-in account goes back to the list and the other one takes its place.
                accounts.remove(found)
                accounts.add(user().deepCopy())
                user().keySet().toList().forEach { user().remove(it) }
                found.entrySet().forEach { user().add(it.key, it.value) }
            }
            info(backend, call)
        }
        backend.route("user/bindPhone") { call ->
            if (!call.string("Phone").matches(Regex("\\+?[0-9 ]{5,}"))) throw BackendError(10032, "Enter a valid phone number")
            user().addProperty("phone", call.string("Phone"))
            info(backend, call)
        }
        backend.route("user/bindEmail") { call ->
            if (!call.string("Email").matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw BackendError(10033, "Enter a valid e-mail address")
            user().addProperty("email", call.string("Email"))
            user().addProperty("emailBound", true)
            info(backend, call)
        }
        backend.route("user/resetPassword") { call ->
            val old = call.string("OldPassword")
            if (old.isEmpty() || call.string("NewPassword").isEmpty()) throw BackendError(10034, "Fill in both passwords")
            if (old != user().str("password")) throw BackendError(10031, "Wrong password")
            user().addProperty("password", call.string("NewPassword"))
            info(backend, call)
        }
        backend.route("user/purchaseRecords") { call ->
            val books = data.getAsJsonArray("books").map { it.asJsonObject }
            fun record(book: JsonObject, name: String, coin: Int) = mapOf("bookName" to book.str("bookName"), "name" to name, "coin" to coin)
            if (call.int("Type") == 1) {
                books.filter { it.str("bookId") in backend.books.fullBooks }.map { record(it, "", it.get("fullPrice")?.asInt ?: 0) }
            } else {
                books.flatMap { book ->
                    book.getAsJsonArray("chapters").map { it.asJsonObject }.filter { it.str("id") in backend.books.purchasedChapters }
                        .map { record(book, it.str("title"), it.get("price").asInt) }
                }
            }
        }
        backend.route("h5/cardBag") {
            val coupons = data.getAsJsonArray("coupons").map { it.asJsonObject }.filter { it.get("endTime").asLong > System.currentTimeMillis() }
            page("Card bag", listOf("Gift coins: ${user().str("giftMoney")}") + coupons.map { "${it.str("name")}: $${it.str("money")} off. ${it.str("extText")}" })
        }
        backend.route("h5/helpCenter") {
            page("Help center", data.getAsJsonObject("userCenter").getAsJsonArray("helpCenter").map { it.asJsonObject }
                .map { "<b>${it.str("question")}</b><br>${it.str("answer")}" })
        }
        backend.route("h5/vip") { page("VIP", data.getAsJsonArray("vipBenefits").map { it.asJsonObject.str("text") }) }
    }

    /** The signed-in user as the app sees it: no password, and the VIP row or, for coin-shop users, the daily-coins row. */
    fun info(backend: Backend, call: BackendCall): JsonObject = backend.data.getAsJsonObject("user").deepCopy().apply {
        remove("password")
        val rows = backend.data.getAsJsonObject("userCenter")
        val row = rows.getAsJsonObject(if (get("coinShopUser").asInt == 1) "dailyCoinsRow" else "vipRow").deepCopy()
        row.addProperty("Url", call.request.requestUrl!!.resolve(row.str("Url"))?.toString() ?: row.str("Url"))
        add("vipInfo", row)
    }

    private fun page(title: String, lines: List<String>) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<html><head><title>$title</title></head><body><h1>$title</h1>${lines.joinToString("") { "<p>$it</p>" }}</body></html>")
}
