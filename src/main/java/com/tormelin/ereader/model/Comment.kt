/*
 * Comment rows as the server sends them: a top-level comment with its reply count, a reply, and
 * the local outcome of reporting a comment.
 */
package com.tormelin.ereader.model

class Comment(
    val commentId: String = "",
    val senderId: String = "",
    val senderName: String? = "",
    val headUrl: String? = "",
    val headFrameUrl: String? = "",
    val emojiContent: String? = "",
    val score: Int = 0,
    val sendTime: Long = 0,
    /** The number of replies. */
    val commentCount: Int = 0,
    val iconUrlList: List<String> = arrayListOf()
)

/**
 * A reply has no id or score of its own; it only carries what is shown.
 */
class ReplyComment(
    val senderName: String? = "",
    val headUrl: String? = "",
    val headFrameUrl: String? = "",
    val emojiContent: String? = "",
    val replyTime: Long = 0,
    val iconUrlList: List<String> = arrayListOf()
)

/**
 * position lets the list update the row that was reported.
 */
class LocalReportCommentResult(val message: String?, val success: Boolean, val position: Int)
