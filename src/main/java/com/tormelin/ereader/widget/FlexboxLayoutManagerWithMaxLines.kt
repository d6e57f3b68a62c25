/*
 * Caps the flex lines at maxLine by clearing the tail of the list that super returns, in place; a
 * maxLine of zero or less keeps every line.
 */
package com.tormelin.ereader.widget

import android.content.Context
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

/** A FlexboxLayoutManager that lays out no more than maxLine lines. */
class FlexboxLayoutManagerWithMaxLines(context: Context) : FlexboxLayoutManager(context) {
    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val lines = super.getFlexLinesInternal()
        if (maxLine > 0 && lines.size > maxLine) {
            lines.subList(maxLine, lines.size).clear()
        }
        return lines
    }
}
