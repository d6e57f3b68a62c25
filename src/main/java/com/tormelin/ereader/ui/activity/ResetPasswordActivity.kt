package com.tormelin.ereader.ui.activity

import android.content.Context
import com.tormelin.ereader3.ru.R

/** Changes the account's password: the old one, then the new one. */
class ResetPasswordActivity : AccountActivity() {
    companion object {
        fun start(context: Context?) = open(context, ResetPasswordActivity::class.java)
    }

    override val titleRes = R.string.reset_password

    override fun setUp(): (() -> Unit) {
        showInputs(R.string.old_password_hint, R.string.new_password_hint, password = true)
        return { userViewModel.resetPassword(first, second) }
    }
}
