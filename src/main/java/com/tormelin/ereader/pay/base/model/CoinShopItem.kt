package com.tormelin.ereader.pay.base.model

/**
 * A coin package: title is its price as shown, detail the coins it gives.
 */
class CoinShopItem(
    val itemId: String = "",
    val price: String = "",
    val title: String = "",
    val detail: String = "",
    val extStr: String? = null,
    val extIconUrl: String? = null,
    val couponRemark: String? = null,
    val couponExtIconUrl: String? = null,
    val tip: String? = null,
    val chargeItemTag: String? = null,
    val isDefault: Boolean = false
) {
    var isSelected: Boolean = false

    fun toPayRequestItem(payType: Int = 0) = PayRequestItem(payType, itemId, "coin", price, detail)
}
