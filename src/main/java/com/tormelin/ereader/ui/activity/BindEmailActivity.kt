/*
 * Shows one e-mail field. Submit sends its trimmed text to the view model's bindEmail, and the
 * frame closes when the server accepts it.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import com.tormelin.ereader3.ru.R

/** Binds an e-mail address to the account. */
class BindEmailActivity : AccountActivity() {
    companion object {
        fun start(context: Context?) = open(context, BindEmailActivity::class.java)
    }

    override val titleRes = R.string.bind_email

    override fun setUp(): (() -> Unit) {
        showInputs(R.string.email_hint)
        return { userViewModel.bindEmail(first) }
    }
}
