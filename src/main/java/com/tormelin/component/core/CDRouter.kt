package com.tormelin.component.core

/**
 * App-internal routes: the app registers a target for each path at start-up.
 */
object CDRouter {
    private val routes = HashMap<String, () -> Unit>()

    @JvmStatic
    fun register(path: String, target: () -> Unit) {
        routes[path] = target
    }

    @JvmStatic
    fun navigation(path: String) {
        routes[path]?.invoke()
    }
}
