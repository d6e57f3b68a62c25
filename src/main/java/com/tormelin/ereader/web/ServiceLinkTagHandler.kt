package com.tormelin.ereader.web

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import org.xml.sax.XMLReader

/**
 * Turns the text inside the tags link1 … link4 of an HTML string into links; a click hands the
 * tag's number to the listener.
 */
class ServiceLinkTagHandler(private val listener: ItemClickListener) : Html.TagHandler {
    private var start = 0

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        val position = tag.lowercase().removePrefix("link").toIntOrNull() ?: return
        if (opening) {
            start = output.length
        } else {
            output.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onItemClick(widget, position)
            }, start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
