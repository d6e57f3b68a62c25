package com.tormelin.ereader.core.business.user

import android.content.Context
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.util.GsonUtil

/**
 * The signed-in user, or null. Kept in the preferences, so the user is known again at the next start.
 */
object UserManager {
    private const val KEY_USER = "user"

    @get:JvmName("currentUser")
    var user: User?
        get() = GsonUtil.fromJsonStr(prefs().getString(KEY_USER, null), User::class.java)
        set(value) = prefs().edit().putString(KEY_USER, value?.let { GsonUtil.toJsonStr(it) }).apply()

    fun getUser(): User? = user

    private fun prefs() = CDApplication.CONTEXT.getSharedPreferences("user", Context.MODE_PRIVATE)
}
