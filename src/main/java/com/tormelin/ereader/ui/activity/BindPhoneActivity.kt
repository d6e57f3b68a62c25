/*
 * Sets the info line, shows one phone field and, on submit, passes the field's trimmed text to the
 * view model's bindPhone.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import com.tormelin.ereader3.ru.R

/** Binds a phone number to the account. */
class BindPhoneActivity : AccountActivity() {
    companion object {
        fun start(context: Context?) = open(context, BindPhoneActivity::class.java)
    }

    override val titleRes = R.string.bind_phone

    override fun setUp(): (() -> Unit) {
        infoView.setText(R.string.bind_phone_title)
        showInputs(R.string.phone_hint)
        return { userViewModel.bindPhone(first) }
    }
}
