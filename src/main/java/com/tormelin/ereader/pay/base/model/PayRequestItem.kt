package com.tormelin.ereader.pay.base.model

import com.android.billingclient.api.BillingClient

/**
 * One item to buy: a one-off item when period is "0", otherwise a subscription renewing every
 * period periodUnit. payType 0 is the build's own way to pay (Google Play).
 */
class PayRequestItem @JvmOverloads constructor(
    val payType: Int,
    val itemId: String,
    val itemType: String,
    val price: String,
    val title: String,
    val period: String = "0",
    val periodUnit: String? = null,
    val subscribeTitle: String? = null,
    val subscribeDesc: String? = null,
    val discount: Int = 0
) {
    /** The coupon the buyer chose, if any. */
    var couponId: String = ""

    val skuType: String
        get() = if (period.isBlank() || period == "0") BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS
}
