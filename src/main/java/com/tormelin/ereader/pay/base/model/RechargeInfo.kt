package com.tormelin.ereader.pay.base.model

/**
 * The recharge center's three pages: coin packages, sign cards and VIP cards.
 */
class RechargeInfo(
    val coinItems: List<CoinShopItem> = emptyList(),
    val signCardItems: List<RechargeVipCardItem> = emptyList(),
    val vipCardItems: List<RechargeVipCardItem> = emptyList()
)
