package com.tormelin.ereader.pay.base.model

class DailyCoinsBundleBenefitItem(val iconUrl: String? = null, val title: String = "")

class DailyCoinsBundleRule(val title: String = "", val content: String = "")

/**
 * The daily coins bundle on sale: what it gives and its rules.
 */
class DailyCoinsBundleInfo(
    val itemId: String = "",
    val title: String = "",
    val price: String = "",
    val benefits: List<DailyCoinsBundleBenefitItem> = emptyList(),
    val rules: List<DailyCoinsBundleRule> = emptyList()
) {
    fun toPayRequestItem(payType: Int) = PayRequestItem(payType, itemId, "dailyCoinsBundle", price, title)
}
