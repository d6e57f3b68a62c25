package com.tormelin.component.customservice.model

/**
 * The answer to a pull: the new messages, and the seconds until the next pull.
 */
class PullMsgPage(val interval: Int = 0, val msgs: ArrayList<PullMsg>? = null)
