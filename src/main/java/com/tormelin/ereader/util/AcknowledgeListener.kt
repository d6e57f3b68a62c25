package com.tormelin.ereader.util

/** The "added to bookshelf" hook under the name the bookshelf-recommend screen calls. */
object AcknowledgeListener {
    fun acknowledge() = ContactIntentHelper.onAddedToBookshelf()
}
