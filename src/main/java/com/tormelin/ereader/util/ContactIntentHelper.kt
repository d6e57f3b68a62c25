package com.tormelin.ereader.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader3.ru.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ContactIntentHelper {

    /** Tells the user a book was added to the bookshelf. */
    fun onAddedToBookshelf() {
        ToastUtil.showToast(CDApplication.CONTEXT, R.string.added_to_bookshelf)
    }

    /** A file's type: its name's extension, or "" without one. */
    fun getFileType(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "")

    /** A date in milliseconds as yyyy-MM-dd, with the time of day when withTime. */
    fun formatDate(time: Long, withTime: Boolean): String =
        SimpleDateFormat(if (withTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    /** The user's card bag (gift coins and coupons), a page of the server. */
    fun myCardBagUrl(): String = CDConstants.BASE_URL + "h5/cardBag"

    fun helpCenterUrl(): String = CDConstants.BASE_URL + "h5/helpCenter"

    /** Opens the dialler on the number. */
    fun openPhone(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** Copies a contact (QQ group, WeChat, e-mail) for the user to paste where it belongs. */
    fun openContact(context: Context, contact: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(contact, contact))
        ToastUtil.showToast(context, context.getString(R.string.contact_copied, contact))
    }
    /** Whether a font of that name has been downloaded. */
    fun hasFont(name: String) = File(CDConstants.baseDirPath + "/fonts/" + name).exists()
}
