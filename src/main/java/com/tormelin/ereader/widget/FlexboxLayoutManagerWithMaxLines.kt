package com.tormelin.ereader.widget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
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

    /**
     * With NOWRAP, the library lays a reverse row from the end of its main axis as if that were the
     * cross axis (at y = width - line height); the line is moved back to the top.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        if (childCount > 0) offsetChildrenVertical(paddingTop - (0 until childCount).minOf { getDecoratedTop(getChildAt(it)!!) })
    }
}
