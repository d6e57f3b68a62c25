/*
 * A RecyclerView that sets up its own eight-column grid and inline adapter. Each cell is a
 * TextView holding one item string. A tap passes that exact string to the listener set with
 * setOnItemClickListener, or does nothing if no listener is set.
 */
package com.tormelin.component.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of emoji and a delete key; a tap hands the emoji, or "/DEL" for the delete key, to the
 * listener.
 */
class EmojiBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var listener: ((emoji: String) -> Unit)? = null
    /**
     * Character.toChars turns each code point into one or two chars, so code points outside the
     * BMP become valid strings. The range holds 56 code points; DEL is appended last.
     */
    private val items = (0x1F600..0x1F637).map { String(Character.toChars(it)) } + DEL

    init {
        // 57 items fill seven full rows of 8, and the delete key sits alone in an eighth row.
        layoutManager = GridLayoutManager(context, 8)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    textSize = 22f
                    setPadding(0, 16, 0, 16)
                }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val item = items[position]
                (holder.itemView as TextView).text = if (item == DEL) "\u232B" else item
                holder.itemView.setOnClickListener { listener?.invoke(item) }
            }
        }
    }

    fun setOnItemClickListener(l: (emoji: String) -> Unit) {
        listener = l
    }

    companion object {
        const val DEL = "/DEL"
    }
}
