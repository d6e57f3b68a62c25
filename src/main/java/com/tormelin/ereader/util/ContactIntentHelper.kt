package com.tormelin.ereader.util

import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader3.ru.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ContactIntentHelper {

    /** The one "added to bookshelf" hook; [dismissNotice] and AcknowledgeListener.acknowledge lead here. */
    fun onAddedToBookshelf() {
        ToastUtil.showToast(CDApplication.CONTEXT, R.string.added_to_bookshelf)
    }

    fun dismissNotice() = onAddedToBookshelf()

    /** A date in milliseconds as yyyy-MM-dd, with the time of day when withTime. */
    fun formatDate(time: Long, withTime: Boolean): String =
        SimpleDateFormat(if (withTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    /** The helper itself, for callers that reach it as an instance. */
    val instance get() = this

    /** Whether a font of that name has been downloaded. */
    fun hasFont(name: String) = File(CDConstants.baseDirPath + "/fonts/" + name).exists()

    /** A file's type: its name's suffix, e.g. "zip". */
    fun getFileType(path: String) = path.substringAfterLast('.', "")
}
