package com.tormelin.component.customservice.model

/**
 * A message's content: text (HTML links allowed in the service's messages), a picture, action
 * options, or a request to vote on the service.
 */
class PullMsgContent(
    var text: String = "",
    var img: String = "",
    var options: ArrayList<Option>? = null,
    var vote: Boolean = false,
) {
    class Option(var title: String = "", var action: String = "", var arg1: String = "")
}
