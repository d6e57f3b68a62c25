/*
 * Fills the account frame's info line with the app's name and version. setUp returns null, so no
 * submit button or result observer is set up.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import com.tormelin.ereader.core.util.AppUtil
import com.tormelin.ereader3.ru.R

/** The app's name and version. */
class AboutActivity : AccountActivity() {
    companion object {
        fun start(context: Context?) = open(context, AboutActivity::class.java)
    }

    override val titleRes = R.string.about

    override fun setUp(): (() -> Unit)? {
        infoView.text = getString(R.string.about_info, AppUtil.getAppName(this), AppUtil.getAppVersion(this))
        return null
    }
}
