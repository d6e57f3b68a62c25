/*
 * Shows quick-help items as chips with a tip dot. A tap reports only the holder's position, so the
 * listener looks the item up in items.
 */
package com.tormelin.component.customservice.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.customservice.R
import com.tormelin.component.customservice.model.QuickHelpItem

/**
 * The quick-help chips above the input; a tip shows a dot until tapped.
 */
class QuickHelpAdapter : RecyclerView.Adapter<QuickHelpAdapter.Holder>() {
    var items: ArrayList<QuickHelpItem> = ArrayList()
    var clickListener: OnQuickHelpClickListener? = null

    interface OnQuickHelpClickListener {
        fun onItemClick(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.quickHelpNameView)
        val tip: View = view.findViewById(R.id.quickHelpTipView)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cdc_cs_item_quick_help, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.tip.visibility = if (item.isTip) View.VISIBLE else View.GONE
        // adapterPosition is read at tap time, so it stays right after items move. RecyclerView
        // gives NO_POSITION (-1) for a holder no longer bound.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(holder.adapterPosition) }
    }
}
