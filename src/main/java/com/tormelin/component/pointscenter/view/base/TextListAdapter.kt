/*
 * Binds a list of items to one-line TextView rows, turning each item into text with the text
 * function. update swaps in a new list and redraws every row.
 */
package com.tormelin.component.pointscenter.view.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.R

/** A list of one-line rows: each item's text, and an optional row click. */
class TextListAdapter<T>(
    private val text: (T) -> CharSequence,
    private val onClick: ((T) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<T> = emptyList()

    fun update(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.cdc_pc_text_list_item, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).text = text(item)
        // The listener is set on each bind, so a recycled row always clicks through to the item it
        // now shows.
        onClick?.let { click -> holder.itemView.setOnClickListener { click(item) } }
    }
}
