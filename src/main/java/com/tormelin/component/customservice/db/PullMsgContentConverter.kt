package com.tormelin.component.customservice.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.tormelin.component.customservice.model.PullMsgContent

/**
 * Stores a message's content as Gson JSON. A null or unreadable column reads as empty content.
 */
class PullMsgContentConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromJson(json: String?): PullMsgContent =
        runCatching { gson.fromJson(json, PullMsgContent::class.java) }.getOrNull() ?: PullMsgContent()

    @TypeConverter
    fun toJson(content: PullMsgContent): String = gson.toJson(content)
}
