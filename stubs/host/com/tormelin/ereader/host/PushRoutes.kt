// Part of the backend stand-in (see Backend.kt): push token registration.
package com.tormelin.ereader.host

class PushRoutes(backend: Backend) {
    /** The registered tokens as "pushType:token", oldest first. */
    val tokens = ArrayList<String>()

    init {
        backend.route("push/registerToken") { call ->
            tokens.add("${call.int("PushType")}:${call.string("Token")}")
            null
        }
    }
}
