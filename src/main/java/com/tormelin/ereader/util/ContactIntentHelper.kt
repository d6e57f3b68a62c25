package com.tormelin.ereader.util

import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader3.ru.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ContactIntentHelper {

    /** The one "added to bookshelf" hook; [dismissNotice] and AcknowledgeListener.acknowledge lead here. */
    fun onAddedToBookshelf() {
        ToastUtil.showToast(CDApplication.CONTEXT, R.string.added_to_bookshelf)
    }

    fun dismissNotice() = onAddedToBookshelf()

    /** A file's type: its name's extension, or "" without one. */
    fun getFileType(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "")

    /** A date in milliseconds as yyyy-MM-dd, with the time of day when withTime. */
    fun formatDate(time: Long, withTime: Boolean): String =
        SimpleDateFormat(if (withTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd", Locale.getDefault()).format(Date(time))
}
