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

    /** A time in milliseconds as a date and time of day. */
    fun formatTime(time: Long): CharSequence = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
}
