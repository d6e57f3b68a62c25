/*
 * Holds app settings that init reads from resources once. Reading any lateinit value before init
 * throws UninitializedPropertyAccessException.
 */
package com.tormelin.ereader.core.business

import android.content.Context
import com.tormelin.ereader3.ru.R
import java.io.File

/**
 * The build's constants. The server address is a setting: the system property "ereader.baseUrl",
 * else the string resource base_url.
 */
object CDConstants {
    lateinit var APP_KEY: String
    lateinit var BASE_URL: String
    lateinit var CHANNEL: String
    lateinit var PRODUCT_X: String
    lateinit var UNIQUE_APP_ID: String
    const val PROTOCOL_VERSION = "2"
    const val IS_ABROAD = true
    const val IS_CHINESE_LANGUAGE = false
    const val IS_TRADITIONAL_CHINESE = false

    /**
     * Valid only after init has run.
     */
    val baseDirPath: String get() = baseDir
    private lateinit var baseDir: String

    fun init(context: Context) {
        APP_KEY = context.getString(R.string.app_key)
        // A set ereader.baseUrl system property wins over the resource.
        BASE_URL = System.getProperty("ereader.baseUrl") ?: context.getString(R.string.base_url)
        CHANNEL = context.getString(R.string.channel)
        PRODUCT_X = context.getString(R.string.product_x)
        UNIQUE_APP_ID = context.getString(R.string.unique_app_id)
        // Creates the folder if it is missing. The trailing separator lets callers append file
        // names directly, giving <filesDir>/ereader/.
        baseDir = File(context.filesDir, "ereader").apply { mkdirs() }.absolutePath + File.separator
    }
}
