package com.tormelin.ereader.core.business

import android.content.Context
import com.tormelin.ereader.core.business.user.UserManager
import java.util.UUID

/**
 * The device's ids: guid and xguid are made once and kept; userSession is the signed-in user's
 * session, or "".
 */
object CDId {
    lateinit var guid: String
    lateinit var xguid: String
    val userSession: String get() = UserManager.getUser()?.session ?: ""

    fun init() {
        val prefs = CDApplication.CONTEXT.getSharedPreferences("cd_id", Context.MODE_PRIVATE)
        guid = prefs.getString("guid", null) ?: UUID.randomUUID().toString()
        xguid = prefs.getString("xguid", null) ?: UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString("guid", guid).putString("xguid", xguid).apply()
    }
}
