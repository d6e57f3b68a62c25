/*
 * Wraps one shared Gson instance for JSON reads and writes.
 */
package com.tormelin.ereader.core.util

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    /**
     * Any parse failure gives null instead of an exception.
     */
    fun <T> fromJsonStr(json: String?, clazz: Class<T>): T? =
        try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }

    fun toJsonStr(any: Any?): String = gson.toJson(any)
}
