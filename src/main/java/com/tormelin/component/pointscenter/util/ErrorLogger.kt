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
        fun showToast(message: String) {
            Toast.makeText(CDComponent.context, message, Toast.LENGTH_SHORT).show()
        }

        /** dp to px. */
        fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

        fun format(timestamp: Long): String = formatTime("HH:mm", timestamp)

        fun formatDayEventTime(timestamp: Long): String = formatTime("HH:mm", timestamp)

        fun formatLatestEventTime(timestamp: Long): String = formatTime("MM-dd HH:mm", timestamp)

        private fun formatTime(pattern: String, timestamp: Long) =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
    }
}
