package com.tormelin.ereader.pay.base

import android.app.Application
import android.content.Context
import com.tormelin.ereader.pay.PayBizManager

/**
 * Sets up paying at start-up: this build pays through Google Play.
 */
object PayConstants {
    fun init(context: Context) {
        PayBizManager.init(context.applicationContext as Application)
    }
}
