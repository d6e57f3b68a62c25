// Part of the backend stand-in (see Backend.kt): the points center's energy routes, computed from
// the "points" data and in-memory state: signing in once a day, collecting each ball once, walks,
// likes, props exchanged for energy and used once, book donations with a daily limit, the medals
// they earn, the one medal worn, certificates, and the event log that all of these write.
package com.tormelin.ereader.host

import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class PointsRoutes private constructor(backend: Backend) {
    private class Event(val userId: Long, val targetId: Long, val energy: Int, val kind: String, val content: String, val timestamp: Long)

    private val data = backend.data.getAsJsonObject("points")
    private val me = backend.data.getAsJsonObject("user")
    private val myId = me.get("userId").asLong
    private var energy = data.get("energy").asInt
    private var walkTimes = data.get("walkTimes").asInt
    private var defense = 0
    private var remind = false
    private var wornMedal = 0L
    private var walked = 0
    private val balls = data.objects("balls").toMutableList()
    private val users = data.objects("users")
    private val props = data.objects("props")
    private val books = data.objects("donateBooks")
    private val medals = data.objects("medals")
    private val myProps = data.getAsJsonObject("myProps").entrySet().associate { it.key.toLong() to it.value.asInt }.toMutableMap()
    private val donateCounts = books.associate { it.long("id") to it.get("donateCount").asInt }.toMutableMap()
    private val thumbed = HashSet<Long>()
    private val certificates = ArrayList<Map<String, Any?>>()
    private val events = data.objects("events").map {
        Event(it.long("userId"), it.long("targetUserId"), it.get("energy").asInt, it.get("kind").asString,
            it.get("content").asString, System.currentTimeMillis() - it.get("minutesAgo").asLong * 60_000)
    }.toMutableList()

    private fun register(backend: Backend) {
        backend.route("energy/index") {
            mapOf("user" to user(myId), "defense" to defense, "hasSignedIn" to doneToday("signIn"),
                "backgroundUrl" to data.get("backgroundUrl").asString, "secondaryBackgroundUrl" to data.get("secondaryBackgroundUrl").asString,
                "walkTimes" to walkTimes, "ballList" to balls)
        }
        backend.route("energy/indexNews") { mapOf("eventList" to events.sortedByDescending { it.timestamp }.take(10).map(::event)) }
        backend.route("energy/usercenter") { call ->
            page(call, events.filter { it.userId == myId || it.targetId == myId }.sortedByDescending { it.timestamp }.map(::event), "eventList")
                .plus("user" to user(myId))
        }
        backend.route("energy/friendIndex") { call ->
            val id = other(call.long("VisitUserId")).long("userId")
            page(call, events.filter { it.userId == id }.sortedByDescending { it.timestamp }.map(::event), "eventList")
                .plus(mapOf("user" to user(id), "thumbCount" to thumbs(id), "hasThumbed" to (id in thumbed)))
        }
        backend.route("energy/friendThumb") { call ->
            val friend = other(call.long("VisitUserId"))
            if (!thumbed.add(friend.long("userId"))) throw BackendError(10021, "You already liked ${friend.get("nickname").asString}")
            mapOf("thumbCount" to thumbs(friend.long("userId")))
        }
        backend.route("energy/getDayNews") { call -> page(call, days(call.int("week") == 0), "dayList") }
        backend.route("energy/achievement") { call -> achievements(visited(call)) }
        backend.route("energy/getRemindConfig") { mapOf("remind" to remind) }
        backend.route("energy/setRemindConfig") { call -> remind = call.int("Remind") == 1; mapOf("remind" to remind) }

        backend.route("energyTask/index") { mapOf("taskList" to data.get("tasks")) }
        backend.route("energyTask/timesIndex") {
            mapOf("walkList" to data.objects("walkTasks").map {
                val done = doneToday(it.get("kind").asString)
                mapOf("name" to it.get("name").asString, "desc" to it.get("desc").asString,
                    "progress" to if (done) "1/1" else "0/1", "hasFinished" to done)
            })
        }
        backend.route("energyTask/signIn") {
            if (doneToday("signIn")) throw BackendError(10030, "You have signed in today")
            val gain = data.get("signInEnergy").asInt
            record(gain, "signIn", "signed in: +$gain g")
            mapOf("user" to user(myId), "energy" to gain)
        }
        backend.route("energyBall/getEnergy") { call ->
            val ball = balls.firstOrNull { it.long("id") == call.long("BallId") }
                ?: throw BackendError(10032, "This energy has been collected")
            balls.remove(ball)
            val gain = ball.get("energy").asInt
            record(gain, "collect", "collected $gain g of energy")
            mapOf("user" to user(myId), "energy" to gain)
        }

        backend.route("energyVisit/getRand") {
            if (walkTimes == 0) throw BackendError(10031, "No walks left today")
            walkTimes--
            mapOf("userList" to listOf(user(users[walked++ % users.size].long("userId"))), "walkTimes" to walkTimes)
        }
        backend.route("energyVisit/getRandList") { mapOf("userList" to users.map { user(it.long("userId")) }, "walkTimes" to walkTimes) }
        backend.route("energyVisit/getVisitList") { call ->
            page(call, events.filter { it.targetId == myId }.sortedByDescending { it.timestamp }.map { it.userId }.distinct().map(::user), "userList")
        }

        backend.route("energyProp/getVipProps") { mapOf("propList" to props) }
        backend.route("energyProp/getMyProps") {
            mapOf("propList" to props.filter { (myProps[it.long("id")] ?: 0) > 0 }.map { prop(it) + ("count" to myProps[it.long("id")]) })
        }
        backend.route("energyProp/exchangeProp") { call ->
            val prop = propOf(call)
            val cost = prop.get("energy").asInt
            if (energy < cost) throw BackendError(10011, "Not enough energy")
            myProps[prop.long("id")] = (myProps[prop.long("id")] ?: 0) + 1
            record(-cost, "exchange", "exchanged $cost g for ${prop.get("name").asString}")
            mapOf("defense" to defense, "user" to user(myId))
        }
        backend.route("energyProp/useMyProp") { call ->
            val prop = propOf(call)
            val id = prop.long("id")
            if ((myProps[id] ?: 0) == 0) throw BackendError(10034, "You have no ${prop.get("name").asString}")
            myProps[id] = myProps[id]!! - 1
            defense += prop.get("defense").asInt
            record(0, "use", "used ${prop.get("name").asString}")
            mapOf("propId" to id, "defense" to defense)
        }

        backend.route("energyDonate/getBooks") { mapOf("user" to user(myId), "bookList" to books.map(::book)) }
        backend.route("energyDonate/getRank") { call -> page(call, books.map(::book).sortedByDescending { it["donateCount"] as Int }, "bookList") }
        backend.route("energyDonate/getBookDetail") { call -> mapOf("user" to user(myId), "book" to book(bookOf(call))) }
        backend.route("energyDonate/donateBook") { call ->
            val book = bookOf(call)
            val id = book.long("id")
            val name = book.get("name").asString
            if (book(book)["status"] == 2) {
                mapOf("user" to user(myId), "book" to book(book), "status" to 2, "desc" to "You have donated “$name” today")
            } else {
                val cost = book.get("energy").asInt
                if (energy < cost) throw BackendError(10011, "Not enough energy")
                donateCounts[id] = donateCounts[id]!! + 1
                record(-cost, "donate", "donated $cost g to “$name”")
                certificates.add(mapOf("number" to "%06d".format(donateCounts[id]), "bookId" to id, "bookName" to name,
                    "nickname" to me.get("nickname").asString, "timestamp" to System.currentTimeMillis()))
                mapOf("user" to user(myId), "book" to book(book), "status" to 1, "desc" to "Thank you for donating to “$name”")
            }
        }

        backend.route("energyMedal/getMedal") { call -> mapOf("medal" to medal(medalOf(call), myId)) }
        backend.route("energyMedal/wearMedal") { call ->
            val medal = medalOf(call)
            val id = medal.long("id")
            when {
                medal(medal, myId)["status"] == 0 -> mapOf("status" to 0, "desc" to "You have not obtained this medal yet")
                call.int("WearStatus") == 1 -> { wornMedal = id; mapOf("status" to 1, "desc" to "Medal worn") }
                else -> { if (wornMedal == id) wornMedal = 0; mapOf("status" to 1, "desc" to "Medal taken off") }
            }
        }
        backend.route("energyCredential/getCredentials") { call ->
            val bookId = call.long("BookId")
            mapOf("certificateList" to if (visited(call) == myId) certificates.filter { it["bookId"] == bookId } else emptyList())
        }
    }

    private fun record(gain: Int, kind: String, content: String) {
        // The first walk task of a kind done today earns a walk.
        if (data.objects("walkTasks").any { it.get("kind").asString == kind } && !doneToday(kind)) walkTimes++
        energy += gain
        events.add(Event(myId, 0, gain, kind, content, System.currentTimeMillis()))
    }

    private fun day(timestamp: Long) = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate()

    private fun doneToday(kind: String) = events.any { it.userId == myId && it.kind == kind && day(it.timestamp) == LocalDate.now() }

    /** My log by day, newest first; others taking my energy make one group per day. */
    private fun days(thisWeek: Boolean) = events.filter { it.userId == myId || it.targetId == myId }
        .sortedByDescending { it.timestamp }.groupBy { day(it.timestamp) }
        .filterKeys { !thisWeek || !it.isBefore(LocalDate.now().minusDays(6)) }
        .map { (date, list) ->
            val (mine, taken) = list.partition { it.userId == myId }
            val group = if (taken.isEmpty()) emptyList() else listOf(
                event(taken.first()) + mapOf("beGroup" to true, "groupEventList" to taken.map(::event),
                    "content" to "${taken.size} friends took ${taken.sumOf { it.energy }} g of energy from you")
            )
            mapOf("date" to date.toString(), "dayEnergy" to mine.filter { it.energy > 0 }.sumOf { it.energy },
                "getOthersEnergy" to mine.filter { it.kind == "take" }.sumOf { it.energy },
                "stolenByOthersEnergy" to taken.sumOf { it.energy }, "eventList" to group + mine.map(::event))
        }

    private fun donations(userId: Long) =
        if (userId == myId) data.get("donations").asInt + certificates.size else other(userId).get("donations").asInt

    private fun achievements(userId: Long) = mapOf("user" to user(userId), "donateCount" to donations(userId),
        "medalList" to medals.map { medal(it, userId) })

    private fun medal(medal: JsonObject, userId: Long) = mapOf("id" to medal.long("id"), "name" to medal.get("name").asString,
        "content" to medal.get("content").asString, "status" to if (donations(userId) >= medal.get("needDonations").asInt) 1 else 0,
        "wearStatus" to if (userId == myId && wornMedal == medal.long("id")) 1 else 0)

    private fun book(book: JsonObject): Map<String, Any?> {
        val id = book.long("id")
        val today = certificates.count { it["bookId"] == id && day(it["timestamp"] as Long) == LocalDate.now() }
        return mapOf("id" to id, "name" to book.get("name").asString, "area" to book.get("area").asString,
            "content" to book.get("content").asString, "energy" to book.get("energy").asInt,
            "donateCount" to donateCounts[id], "status" to if (today >= book.get("dailyLimit").asInt) 2 else 1)
    }

    private fun prop(prop: JsonObject) = mapOf("id" to prop.long("id"), "name" to prop.get("name").asString,
        "desc" to prop.get("desc").asString, "energy" to prop.get("energy").asInt)

    private fun user(userId: Long): Map<String, Any?> = if (userId == myId) {
        mapOf("userId" to myId, "nickname" to me.get("nickname").asString, "headImgUrl" to me.get("headImgUrl").asString, "energy" to energy)
    } else {
        val user = other(userId)
        mapOf("userId" to userId, "nickname" to user.get("nickname").asString, "headImgUrl" to user.get("headImgUrl").asString,
            "energy" to user.get("energy").asInt)
    }

    private fun event(event: Event): Map<String, Any?> {
        val user = user(event.userId)
        return mapOf("userId" to event.userId, "nickname" to user["nickname"], "iconUrl" to user["headImgUrl"],
            "content" to event.content, "timestamp" to event.timestamp)
    }

    private fun thumbs(userId: Long) = other(userId).get("thumbCount").asInt + if (userId in thumbed) 1 else 0

    private fun visited(call: BackendCall) = call.long("VisitUserId").takeIf { it != 0L } ?: myId

    private fun other(userId: Long) = users.firstOrNull { it.long("userId") == userId } ?: throw BackendError(10004, "no such user: $userId")

    private fun propOf(call: BackendCall) = props.firstOrNull { it.long("id") == call.long("PropId") } ?: throw BackendError(10004, "no such prop")

    private fun bookOf(call: BackendCall) = books.firstOrNull { it.long("id") == call.long("BookId") } ?: throw BackendError(10004, "no such book")

    private fun medalOf(call: BackendCall) = medals.firstOrNull { it.long("id") == call.long("MedalId") } ?: throw BackendError(10004, "no such medal")

    /** Page pi (from 1) of ps items under [key], and whether more follow. */
    private fun page(call: BackendCall, list: List<Any>, key: String): Map<String, Any?> {
        val size = call.int("ps", 20)
        val from = ((call.int("pi", 1) - 1) * size).coerceIn(0, list.size)
        val to = (from + size).coerceAtMost(list.size)
        return mapOf(key to list.subList(from, to), "hasMore" to (to < list.size))
    }

    companion object {
        fun register(backend: Backend) = PointsRoutes(backend).register(backend)

        private fun JsonObject.objects(name: String) = getAsJsonArray(name).map { it.asJsonObject }

        private fun JsonObject.long(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asLong ?: 0L

        private fun BackendCall.long(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
    }
}
