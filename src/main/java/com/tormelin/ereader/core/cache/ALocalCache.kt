package com.tormelin.ereader.core.cache

import java.io.File

/**
 * Strings kept in files of one directory, each for a number of seconds: the first line of a file
 * holds the time it runs out.
 */
class ALocalCache private constructor(private val dir: File) {

    fun put(key: String?, value: String, saveTimeSeconds: Int) {
        File(dir, key.toString()).writeText("${System.currentTimeMillis() + saveTimeSeconds * 1000L}\n$value")
    }

    /** Null when missing or run out; a file that has run out is deleted. */
    fun getAsString(key: String?): String? {
        val file = File(dir, key.toString())
        if (!file.isFile) return null
        val text = file.readText()
        val expiry = text.substringBefore('\n').toLongOrNull() ?: 0L
        if (System.currentTimeMillis() > expiry) {
            file.delete()
            return null
        }
        return text.substringAfter('\n')
    }

    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }

    companion object {
        /** Null when the directory can't be made. */
        @JvmStatic
        fun get(dir: File): ALocalCache? = if (dir.isDirectory || dir.mkdirs()) ALocalCache(dir) else null
    }
}
