package com.tormelin.ereader

/**
 * Hands errors that reach no other handler to the given handler: those of threads without one.
 */
object RxPluginsHelper {
    fun install(handler: (Throwable?) -> Unit) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> handler(e) }
        }
    }
}
