package com.tormelin.ereader.model

/**
 * A reward book of the VIP task; canReceive and hadReceive are 0 or 1.
 */
class VipTaskBook(
    val bookId: String = "",
    val coverImgUrl: String? = null,
    val bookName: String = "",
    val author: String = "",
    val canReceive: Int = 0,
    val hadReceive: Int = 0
)
