package com.tormelin.ereader.pay.base.model

/**
 * A way to pay, shown by its icon, with an optional corner tip.
 */
class PaymentTypeInfo(
    val payType: Int = 0,
    val name: String = "",
    val imgUrl: String? = null,
    val tip: String? = null
)
