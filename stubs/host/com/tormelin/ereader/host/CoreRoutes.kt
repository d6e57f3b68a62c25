// Part of the backend stand-in (see Backend.kt): the user's and the server config's routes, and the book lookup.
package com.tormelin.ereader.host

import com.google.gson.JsonObject

object CoreRoutes {
    fun register(backend: Backend) {
        backend.route("user/info") { call -> UserRoutes.info(backend, call) }
        backend.route("config/serverConfig") { backend.data.getAsJsonObject("serverConfig") }
    }

    fun book(backend: Backend, bookId: String): JsonObject =
        backend.data.getAsJsonArray("books").map { it.asJsonObject }.firstOrNull { it.get("bookId").asString == bookId }
            ?: throw BackendError(10004, "no such book: $bookId")
}
