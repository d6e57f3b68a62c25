/*
 * Gson model of a pulled message, with @SerializedName mapping short JSON keys such as msgid, nick
 * and ts onto fields; because every parameter has a default, absent keys keep those defaults.
 */
package com.tormelin.component.customservice.model

import com.google.gson.annotations.SerializedName

/**
 * isVip arrives as an Int, while the stored entity keeps a Boolean beVip.
 */
data class PullMsg(
    @SerializedName("msgid")
    var msgId: Long = 0,
    @SerializedName("uid")
    var uid: String = "",
    @SerializedName("nick")
    var nickname: String = "",
    @SerializedName("head")
    var headUrl: String = "",
    @SerializedName("HeadFrameUrl")
    var headFrameUrl: String = "",
    @SerializedName("touid")
    var toUid: String = "",
    @SerializedName("msg")
    var msg: PullMsgContent = PullMsgContent(),
    @SerializedName("ts")
    var timestampStr: String = "",
    @SerializedName("tsInMillis")
    var timestampInMillis: Long = 0,
    @SerializedName("act")
    var ndActionStr: String = "",
    @SerializedName("isvip")
    var isVip: Int = 0
)
