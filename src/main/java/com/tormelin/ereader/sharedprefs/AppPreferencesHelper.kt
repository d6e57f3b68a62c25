/*
 * Opens the private "app_preferences" file through the application context on first use, then
 * hands out that one SharedPrefsHelper on every call.
 */
package com.tormelin.ereader.sharedprefs

import android.content.Context
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.cache.SharedPrefsHelper

/** The app's preferences file ("app_preferences"). */
object AppPreferencesHelper {
    private val helper by lazy {
        SharedPrefsHelper(CDApplication.CONTEXT.getSharedPreferences("app_preferences", Context.MODE_PRIVATE))
    }

    @JvmStatic
    fun getPreferences() = helper
}
