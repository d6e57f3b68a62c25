package com.tormelin.ereader.pay.base

import android.app.Application
import android.content.Context
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.pay.PayBizManager

/**
 * How this build pays: through Google Play when it is the abroad build.
 */
object PayConstants {
    const val PAY_TYPE_GOOGLE = 1
    const val PAY_TYPE_OTHER = 0
    var payType = PAY_TYPE_OTHER

    fun init(context: Context) {
        payType = if (CDConstants.IS_ABROAD) PAY_TYPE_GOOGLE else PAY_TYPE_OTHER
        PayBizManager.init(context.applicationContext as Application)
    }
}
