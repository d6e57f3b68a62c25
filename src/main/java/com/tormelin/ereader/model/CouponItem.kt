package com.tormelin.ereader.model

/**
 * A coupon of the user's; endTime in milliseconds. shortDesc and needExpand are worked out by the
 * list that shows it, expanded and selected follow the user's taps.
 */
class CouponItem(
    val id: String = "",
    val money: String = "",
    val name: String = "",
    val extText: String = "",
    val endTime: Long = 0,
    val desc: String = ""
) {
    var selected: Boolean = false
    var shortDesc: String? = null
    var needExpand: Boolean = false
    var expanded: Boolean = false
}
