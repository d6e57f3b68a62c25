package com.tormelin.ereader.core.cache

import java.io.File

/** Strings kept in files of one directory, each for its own number of seconds. */
class ALocalCache private constructor(private val dir: File) {

    companion object {
        /** The cache in [dir], made when missing; null when it can't be made. */
        @JvmStatic
        fun get(dir: File): ALocalCache? = if (dir.isDirectory || dir.mkdirs()) ALocalCache(dir) else null
    }

    fun put(key: String?, value: String, saveTimeSeconds: Int) =
        file(key).writeText("${System.currentTimeMillis() + saveTimeSeconds * 1000L}\n$value")

    /** The value, or null when missing or expired (an expired entry is deleted). */
    fun getAsString(key: String?): String? {
        val file = file(key)
        if (!file.exists()) return null
        val text = file.readText()
        if (System.currentTimeMillis() > (text.substringBefore('\n').toLongOrNull() ?: 0)) {
            file.delete()
            return null
        }
        return text.substringAfter('\n')
    }

    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }

    private fun file(key: String?) = File(dir, key.hashCode().toString())
}
