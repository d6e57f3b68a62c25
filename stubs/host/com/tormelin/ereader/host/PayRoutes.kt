// Part of the backend stand-in (see Backend.kt): the pay and VIP routes. Items are priced from the
// data file; the VIP task remembers which reward books were collected, and a collected book is put
// on the user's shelf (BookRoutes.shelf).
package com.tormelin.ereader.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.File

class PayRoutes(private val backend: Backend) {
    private val data = backend.data
    /** The reward books collected so far, oldest first. */
    val collected = ArrayList<String>()

    init {
        backend.route("recharge/items") {
            JsonObject().apply {
                add("coinItems", coinItems())
                add("signCardItems", cards { it.str("itemType") == "signCard" })
                add("vipCardItems", cards { it.str("itemType") == "vip" })
            }
        }
        backend.route("coinShop/items") { coinItems() }
        // An icon named relative to the server is a file of the data file's icons/ folder.
        backend.route("pay/paymentTypes") { call ->
            JsonArray().apply {
                objects(data.getAsJsonArray("paymentTypes")).forEach {
                    add(it.deepCopy().apply {
                        if (str("imgUrl").isNotEmpty()) addProperty("imgUrl", call.request.requestUrl!!.resolve(str("imgUrl")).toString())
                    })
                }
            }
        }
        backend.route("icons/*") { call ->
            val file = File(backend.dataDir, "icons/" + call.request.requestUrl!!.pathSegments.last())
            if (file.isFile) MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(file.readBytes()))
            else MockResponse().setResponseCode(404)
        }
        backend.route("coupon/list") { JsonArray().apply { validCoupons().forEach { add(it) } } }
        backend.route("vip/cards") { call ->
            val type = call.int("Type")
            cards { it.str("itemType") == "vip" && (type == 0 || it.int("type") == type) }
        }
        backend.route("vip/benefits") { data.getAsJsonArray("vipBenefits") }
        backend.route("vip/task") { JsonArray().apply { rewardBookIds().forEach { add(rewardBook(it)) } } }
        backend.route("vip/receiveReward") { call ->
            val bookId = call.string("BookId")
            if (bookId !in rewardBookIds()) throw BackendError(10004, "no such reward book: $bookId")
            if (rewardBook(bookId).int("canReceive") == 0) throw BackendError(10021, "reward can't be collected")
            collected.add(bookId)
            backend.books.shelf.add(bookId)
            rewardBook(bookId)
        }
        backend.route("dailyCoinsBundle/info") { dailyCoinsBundle() }
    }

    private fun JsonObject.str(name: String) = get(name)?.asString ?: ""
    private fun JsonObject.int(name: String) = get(name)?.asInt ?: 0
    private fun objects(array: JsonArray) = array.map { it.asJsonObject }

    private fun validCoupons() =
        objects(data.getAsJsonArray("coupons")).filter { it.get("endTime").asLong > System.currentTimeMillis() }

    /** Coin packages as shown: the price, the coins, any bonus, and the best coupon that fits. */
    private fun coinItems() = JsonArray().apply {
        for (coins in objects(data.getAsJsonObject("recharge").getAsJsonArray("coins"))) {
            val price = coins.str("price")
            val bonus = coins.int("bonus")
            val coupon = validCoupons().filter { it.str("minPrice").toDouble() <= price.toDouble() }
                .maxByOrNull { it.str("money").toDouble() }
            add(JsonObject().apply {
                addProperty("itemId", coins.str("itemId"))
                addProperty("price", price)
                addProperty("title", "$$price")
                addProperty("detail", "${coins.int("coins")} Coins")
                if (bonus > 0) addProperty("extStr", "+$bonus bonus coins")
                coupon?.let { addProperty("couponRemark", "Coupon: $${it.str("money")} off") }
                coins.get("tip")?.let { add("tip", it) }
                coins.get("tag")?.let { add("chargeItemTag", it) }
                addProperty("isDefault", coins.get("default")?.asBoolean ?: false)
            })
        }
    }

    /** Sign and VIP cards as shown, with what each gives or how it renews. */
    private fun cards(filter: (JsonObject) -> Boolean) = JsonArray().apply {
        for (card in objects(data.getAsJsonObject("recharge").getAsJsonArray("cards")).filter(filter)) {
            val period = card.get("period")?.asString ?: "0"
            add(JsonObject().apply {
                listOf("itemId", "itemType", "title").forEach { addProperty(it, card.str(it)) }
                addProperty("type", card.int("type"))
                addProperty("needMoney", card.str("price"))
                addProperty("showCorner", card.int("corner"))
                addProperty("period", period)
                if (period == "0") {
                    addProperty("subTitle", "${card.int("dailyCoins")} coins a day for ${card.int("days")} days")
                } else {
                    addProperty("periodUnit", card.str("periodUnit"))
                    addProperty("subTitle", "Renews every ${card.str("periodUnit")}")
                }
            })
        }
    }

    private fun rewardBookIds() = data.getAsJsonObject("vipTask").getAsJsonArray("bookIds").map { it.asString }

    /** A reward book; it can be collected while the task has rewards left and it is not yet collected. */
    private fun rewardBook(bookId: String): JsonObject {
        val book = CoreRoutes.book(backend, bookId)
        val had = bookId in collected
        val left = collected.size < data.getAsJsonObject("vipTask").int("rewardCount")
        return JsonObject().apply {
            listOf("bookId", "bookName", "author", "coverImgUrl").forEach { addProperty(it, book.str(it)) }
            addProperty("canReceive", if (!had && left) 1 else 0)
            addProperty("hadReceive", if (had) 1 else 0)
        }
    }

    private fun dailyCoinsBundle(): JsonObject {
        val bundle = data.getAsJsonObject("dailyCoinsBundle")
        val days = bundle.int("days")
        val instant = bundle.int("instantCoins")
        val daily = bundle.int("dailyCoins")
        val benefits = listOf("$instant coins at once", "$daily coins every day for $days days", "${instant + daily * days} coins in all")
        return JsonObject().apply {
            addProperty("itemId", bundle.str("itemId"))
            addProperty("price", bundle.str("price"))
            addProperty("title", "$days-Day Coins Bundle")
            add("benefits", JsonArray().apply {
                benefits.forEach { add(JsonObject().apply { addProperty("iconUrl", ""); addProperty("title", it) }) }
            })
            add("rules", bundle.getAsJsonArray("rules"))
        }
    }
}
