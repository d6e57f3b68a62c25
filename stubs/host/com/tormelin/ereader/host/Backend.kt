// Stand-in for the app's backend server, which can't be had: an okhttp MockWebServer on 127.0.0.1
// that answers the app's routes from its data file (stubs/backend-data.json, or the file named by
// the system property ereader.backendData) and its in-memory state, in the envelope that
// CDHttpRespData reads: {"code": 0, "msg": "", "data": ...}.
package com.tormelin.ereader.host

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress

/** An answer with an error code, sent as the envelope's code and msg. */
class BackendError(val code: Int, message: String) : Exception(message)


/** A request as a route sees it: its JSON body, and the recorded request (path, query, headers). */
class BackendCall(val body: JsonObject, val request: RecordedRequest) {
    fun string(name: String): String = body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
    fun int(name: String, default: Int = 0): Int = body.get(name)?.takeUnless { it.isJsonNull }?.asInt ?: default
}

class Backend(dataFile: File = File(System.getProperty("ereader.backendData") ?: "stubs/backend-data.json")) {
    val gson = Gson()
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    /** The data file's folder, which holds the files it names (icons/...). */
    val dataDir: File = dataFile.absoluteFile.parentFile
    private val server = MockWebServer()
    private val routes = HashMap<String, (BackendCall) -> Any?>()
    /** Every request that reached the server, newest last. */
    val requests = ArrayList<RecordedRequest>()
    val push = PushRoutes(this)
    val books = BookRoutes(this)
    val pay = PayRoutes(this)

    init {
        CoreRoutes.register(this)
        PointsRoutes.register(this)
        ChatRoutes.register(this)
        BookstoreRoutes.register(this)
        UserRoutes.register(this)
        ShelfRoutes.register(this)
        ReaderRoutes.register(this)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
    }

    /** Routes are named by their last two path segments, "area/action", whatever the core version. */
    // A route named "folder/*" answers every file of that folder.
    fun route(name: String, handler: (BackendCall) -> Any?) {
        routes[name] = handler
    }

    fun start(): String {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        requests.add(request)
        val segments = request.requestUrl!!.pathSegments
        val handler = routes[segments.takeLast(2).joinToString("/")] ?: routes[segments.dropLast(1).lastOrNull() + "/*"]
            ?: return MockResponse().setResponseCode(404)
        val text = request.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val envelope = JsonObject()
        try {
            val result = handler(BackendCall(body, request))
            // A route that serves a file answers it whole.
            if (result is MockResponse) return result
            envelope.addProperty("code", 0)
            envelope.addProperty("msg", "")
            envelope.add("data", result as? JsonElement ?: gson.toJsonTree(result))
        } catch (e: BackendError) {
            envelope.addProperty("code", e.code)
            envelope.addProperty("msg", e.message)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(envelope.toString())
    }
}
