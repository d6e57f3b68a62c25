package com.tormelin.ereader.pay.base.model

/**
 * A sign card or VIP card on sale; a card with a period other than "0" is a subscription.
 */
class RechargeVipCardItem(
    val itemId: String = "",
    val itemType: String = "",
    val type: Int = 0,
    val title: String = "",
    val subTitle: String = "",
    val needMoney: String = "",
    val showCorner: Int = 0,
    val period: String = "0",
    val periodUnit: String? = null
) {
    var isSelected: Boolean = false

    fun toPayRequestItem() =
        PayRequestItem(0, itemId, itemType, needMoney, title, period, periodUnit, title, subTitle, 0)
}
