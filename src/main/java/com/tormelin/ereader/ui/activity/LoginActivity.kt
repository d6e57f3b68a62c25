package com.tormelin.ereader.ui.activity

import android.content.Context
import com.tormelin.ereader3.ru.R

/** Sign-in with account and password; the account the server accepts becomes the app's user. */
class LoginActivity : AccountActivity() {
    companion object {
        fun start(context: Context?) = open(context, LoginActivity::class.java)
    }

    override val titleRes = R.string.sign_in

    override fun setUp(): (() -> Unit) {
        showInputs(R.string.account_hint, R.string.password_hint)
        return { userViewModel.login(first, second) }
    }
}
