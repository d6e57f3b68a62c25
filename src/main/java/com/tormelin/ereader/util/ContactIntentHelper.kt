package com.tormelin.ereader.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ContactIntentHelper {
    /** A date in milliseconds as yyyy-MM-dd, with the time of day when withTime. */
    fun formatDate(time: Long, withTime: Boolean): String =
        SimpleDateFormat(if (withTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd", Locale.getDefault()).format(Date(time))
}
