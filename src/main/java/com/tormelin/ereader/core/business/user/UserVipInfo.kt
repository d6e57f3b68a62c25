/*
 * Carries one VIP info entry whose four string fields Gson maps from capitalized JSON keys, each
 * defaulting to empty.
 */
package com.tormelin.ereader.core.business.user

import com.google.gson.annotations.SerializedName

data class UserVipInfo(
    @SerializedName("LeftTitle")
    val leftTitle: String = "",
    @SerializedName("DateTimeStr")
    val dateTimeStr: String = "",
    @SerializedName("RightTitle")
    val rightTitle: String = "",
    @SerializedName("Url")
    val url: String = ""
)
