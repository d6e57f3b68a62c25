package com.tormelin.ereader.core.business.langresource

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

/**
 * Serves the app's strings in its language: the context it wraps reads the resources of the
 * language context given to init.
 */
object LangResourceManager {
    private lateinit var langContext: Context

    fun init(context: Context) {
        langContext = context
    }

    fun wrapRestringContext(context: Context): Context {
        return object : ContextWrapper(context) {
            override fun getResources(): Resources = langContext.resources
        }
    }
}
