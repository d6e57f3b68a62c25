// Part of the backend stand-in (see Backend.kt): the customer-service chat. Each user (the userid
// of the signed clientinfo header) has a conversation with the service account; what the service
// answers comes from the data file's "customService".
package com.tormelin.ereader.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale

object ChatRoutes {
    class Chat {
        val messages = ArrayList<JsonObject>()
        var delivered = 0L
        var serviceOpen = false
        val tipsSeen = HashSet<String>()
    }

    fun register(backend: Backend) {
        val cs = backend.data.getAsJsonObject("customService")
        val account = cs.getAsJsonObject("account")
        val serviceUid = account.get("uid").asString
        // Every user's conversation, by user id.
        val chats = HashMap<String, Chat>()
        // The uploaded pictures, by file name.
        val pictures = HashMap<String, ByteArray>()
        var lastId = 0L
        var lastTime = 0L

        // A message as the app pulls it (PullMsg), with a new id and time.
        fun message(from: JsonObject, to: String, content: JsonObject): JsonObject {
            lastTime = maxOf(System.currentTimeMillis(), lastTime + 1)
            return JsonObject().apply {
                addProperty("msgid", ++lastId)
                addProperty("uid", from.get("uid").asString)
                addProperty("nick", from.get("nick")?.asString ?: "")
                addProperty("head", from.get("head")?.asString ?: "")
                addProperty("HeadFrameUrl", "")
                addProperty("touid", to)
                add("msg", content)
                addProperty("ts", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(lastTime)))
                addProperty("tsInMillis", lastTime)
                addProperty("act", "")
                addProperty("isvip", 0)
            }
        }

        fun userOf(call: BackendCall): String =
            JsonParser.parseString(call.request.getHeader("clientinfo") ?: "{}").asJsonObject.get("userid")?.asString
                ?.takeIf { it.isNotBlank() } ?: throw BackendError(10001, "not logged in")

        fun chatOf(call: BackendCall): Chat = chats.getOrPut(userOf(call)) {
            Chat().apply { messages.add(message(account, userOf(call), content(cs.getAsJsonObject("greeting")))) }
        }

        fun service(call: BackendCall): Chat {
            if (call.string("touid") != serviceUid) throw BackendError(10302, "no such service account")
            return chatOf(call)
        }

        fun quickHelp(chat: Chat) = JsonArray().apply {
            cs.getAsJsonArray("quickHelp").map { it.asJsonObject }.forEach {
                val name = it.get("name").asString
                add(JsonObject().apply {
                    addProperty("name", name)
                    addProperty("isTip", it.get("isTip").asBoolean && name !in chat.tipsSeen)
                })
            }
        }

        fun session(chat: Chat) = JsonObject().apply {
            addProperty("serviceOpen", chat.serviceOpen)
            add("quickHelp", quickHelp(chat))
        }

        fun userSays(call: BackendCall, chat: Chat, content: JsonObject, answer: JsonObject): JsonObject {
            val user = userOf(call)
            val stored = message(JsonObject().apply { addProperty("uid", user) }, serviceUid, content)
            chat.messages.add(stored)
            chat.messages.add(message(account, user, content(answer)))
            chat.serviceOpen = true
            return stored
        }

        backend.route("customservice/pull") { call ->
            val chat = chatOf(call)
            val user = userOf(call)
            val msgs = chat.messages.filter { it.get("touid").asString == user && it.get("msgid").asLong > chat.delivered }
            msgs.lastOrNull()?.let { chat.delivered = it.get("msgid").asLong }
            JsonObject().apply {
                addProperty("interval", cs.get("interval").asInt)
                add("msgs", JsonArray().apply { msgs.forEach { add(it) } })
            }
        }
        backend.route("customservice/send") { call ->
            val chat = service(call)
            val text = call.string("msg").trim()
            if (text.isEmpty()) throw BackendError(10301, "empty message")
            val answers = cs.getAsJsonArray("answers").map { it.asJsonObject }
            val answer = if (call.string("action") == "problem") {
                answers.firstOrNull { it.get("id").asString == call.string("arg1") }
            } else {
                answers.firstOrNull { a -> a.getAsJsonArray("keywords").any { text.contains(it.asString, true) } }
            }
            userSays(call, chat, JsonObject().apply { addProperty("text", text) }, answer ?: cs.getAsJsonObject("defaultAnswer"))
        }
        backend.route("customservice/upload") { call ->
            val chat = service(call)
            val bytes = runCatching { Base64.getDecoder().decode(call.string("image")) }.getOrNull()
            if (bytes == null || bytes.isEmpty()) throw BackendError(10304, "no picture")
            val name = "${lastId + 1}-${bytes.size}.jpg"
            pictures[name] = bytes
            val url = call.request.requestUrl!!.resolve("/cs-pictures/$name").toString()
            val picture = JsonObject().apply { addProperty("img", url) }
            userSays(call, chat, picture, JsonObject().apply { addProperty("text", cs.get("pictureAnswer").asString) })
        }
        backend.route("cs-pictures/*") { call ->
            pictures[call.request.requestUrl!!.pathSegments.last()]?.let {
                MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(it))
            } ?: MockResponse().setResponseCode(404)
        }
        backend.route("customservice/vote") { call ->
            val chat = chatOf(call)
            val msg = chat.messages.firstOrNull {
                it.get("msgid").asLong == call.body.get("msgid")?.asLong && it.getAsJsonObject("msg").get("vote")?.asBoolean == true
            } ?: throw BackendError(10305, "no such vote")
            if (msg.has("voteStatus")) throw BackendError(10306, "already voted")
            val satisfied = call.body.get("satisfied")?.asBoolean == true
            msg.addProperty("voteStatus", if (satisfied) 1 else 2)
            JsonObject().apply {
                addProperty("voteStatus", msg.get("voteStatus").asInt)
                addProperty("votedResultStr", cs.getAsJsonObject("voteResults").get(if (satisfied) "satisfied" else "unsatisfied").asString)
            }
        }
        backend.route("customservice/quickhelp") { call ->
            val chat = service(call)
            call.string("questionId").takeIf { it.isNotEmpty() }?.let { chat.tipsSeen.add(it) }
            quickHelp(chat)
        }
        backend.route("customservice/close") { call ->
            val chat = service(call)
            if (!chat.serviceOpen) throw BackendError(10303, "no open service session")
            chat.serviceOpen = false
            val closing = cs.getAsJsonObject("closing")
            chat.messages.add(message(account, userOf(call), JsonObject().apply { addProperty("text", closing.get("text").asString) }))
            chat.messages.add(message(account, userOf(call), JsonObject().apply {
                addProperty("text", closing.get("vote").asString)
                addProperty("vote", true)
            }))
            session(chat)
        }
        backend.route("customservice/sync") { call -> session(service(call)) }
    }

    /** A message's content from the data: text, and options when given. */
    private fun content(data: JsonObject): JsonObject = JsonObject().apply {
        addProperty("text", data.get("text").asString)
        data.get("options")?.let { add("options", it.deepCopy()) }
    }
}
