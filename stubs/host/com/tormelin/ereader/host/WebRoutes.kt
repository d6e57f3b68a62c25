// Part of the backend stand-in (see Backend.kt): the in-app web pages, web/<name>, each an HTML page
// made from "webPages" in the data file.
package com.tormelin.ereader.host

object WebRoutes {
    fun register(backend: Backend) {
        for ((name, page) in backend.data.getAsJsonObject("webPages").entrySet()) {
            val title = page.asJsonObject.get("title").asString
            val text = page.asJsonObject.get("text").asString
            backend.route("web/$name") {
                HtmlPage("<html><head><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>")
            }
        }
    }
}
