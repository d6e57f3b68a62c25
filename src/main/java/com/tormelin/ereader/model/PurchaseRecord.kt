package com.tormelin.ereader.model

/** A chapter or whole book the user bought, and its price in coins. */
data class PurchaseRecord(val bookName: String = "", val name: String = "", val coin: Int = 0)
