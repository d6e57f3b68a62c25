package com.tormelin.component.pointscenter.util

import android.content.Context
import android.widget.Toast
import com.tormelin.component.core.CDComponent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows the points center's messages, and formats its times and sizes. */
class ErrorLogger {
    companion object TimeFormatter {
        /** Shows [message] to the user; call on the main thread. */
        fun log(message: String) {
            Toast.makeText(CDComponent.context, message, Toast.LENGTH_SHORT).show()
        }

        fun a(text: String) = log(text)

        /** dp to px. */
        fun a(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

        fun format(timestamp: Long): String = pattern("HH:mm", timestamp)

        fun formatDayEventTime(timestamp: Long): String = pattern("HH:mm", timestamp)

        fun formatLatestEventTime(timestamp: Long): String = pattern("MM-dd HH:mm", timestamp)

        private fun pattern(pattern: String, timestamp: Long) =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
    }
}
