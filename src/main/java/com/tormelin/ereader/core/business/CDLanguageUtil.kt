package com.tormelin.ereader.core.business

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: Russian for this build, and the language id the server knows it by.
 */
object CDLanguageUtil {
    private val LANGUAGE: Locale = Locale("ru")
    private val LANG_IDS = mapOf("zh" to 1, "en" to 2, "ru" to 8)

    fun setLanguage(context: Context): Context {
        Locale.setDefault(LANGUAGE)
        val config = Configuration(context.resources.configuration)
        config.setLocale(LANGUAGE)
        return context.createConfigurationContext(config)
    }

    fun getCurrentLangId(context: Context): Int {
        return LANG_IDS[context.resources.configuration.locales[0].language] ?: LANG_IDS.getValue("en")
    }
}
