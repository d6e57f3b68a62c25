// Smallest form for the book detail (issue 4); the pay issue owns and completes this class.
package com.tormelin.ereader.pay

import android.app.Activity
import android.content.Intent

object PayBizManager {
    /** Opens the recharge screen (extras "tabIndex", "from"), named until it joins the build. */
    fun doPayWithEntrance(activity: Activity, payEntrance: String) {
        activity.startActivity(
            Intent().setClassName(activity, "com.tormelin.ereader.pay.RechargeActivity")
                .putExtra("tabIndex", 0).putExtra("from", payEntrance)
        )
    }
}
