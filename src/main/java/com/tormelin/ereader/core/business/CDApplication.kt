package com.tormelin.ereader.core.business

import android.app.Application
import android.content.Context

/**
 * Base application: keeps the application context, and the context whose resources the app reads
 * (the language-wrapped one once ReaderApplication has set it).
 */
open class CDApplication : Application() {

    override fun onCreate() {
        CONTEXT = this
        RESOURCE_CONTEXT = this
        super.onCreate()
    }

    companion object {
        @JvmStatic
        lateinit var CONTEXT: Context

        @JvmStatic
        lateinit var RESOURCE_CONTEXT: Context
    }
}
