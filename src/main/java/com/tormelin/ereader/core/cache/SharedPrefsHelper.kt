/*
 * Wraps one SharedPreferences file with a getter and a setter for each type. Setters commit with
 * apply, so the write finishes in the background, while a read right after already sees the new
 * value in memory.
 */
package com.tormelin.ereader.core.cache

import android.content.SharedPreferences

/** Typed reads and writes on one preferences file. */
class SharedPrefsHelper(private val prefs: SharedPreferences) {
    fun getInt(key: String, default: Int) = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    /**
     * A stored null comes back as default, so callers never get null.
     */
    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun getFloat(key: String, default: Float) = prefs.getFloat(key, default)
    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()
}
