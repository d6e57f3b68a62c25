/*
 * Shows reading page color styles as circular swatches in a RecyclerView so the user can pick a
 * page background. setStyles swaps in the list and redraws every row, and each bind looks the
 * style up by position and hands it to the view holder. The holder draws either a solid color or a
 * loaded thumbnail, then sets the ring color from the shared PageStyleConfig state. Row clicks are
 * passed to itemClickListener with the adapter position, then reported to SensorsData.
 */
package com.tormelin.ereader.readerengine.popupwindow

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.readerengine.model.ReadPageColorStyle
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader3.ru.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import de.hdodenhof.circleimageview.CircleImageView

class ReadSettingsBackgroundListAdapter() : RecyclerView.Adapter<ReadSettingsBackgroundListAdapter.BackgroundListViewHolder>() {

    private var styles: ArrayList<ReadPageColorStyle> = ArrayList()
    var itemClickListener: OnItemClickListener? = null


    fun setStyles(list: ArrayList<ReadPageColorStyle>?) {
        // A null list becomes empty, so the count is 0 and no rows show. The caller's list is
        // stored as is.
        this.styles = list ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundListViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.pop_read_settings_choose_bg_list_item, parent, false)
        return BackgroundListViewHolder(itemView, this)
    }

    override fun onBindViewHolder(holder: BackgroundListViewHolder, position: Int) {
        // getOrNull yields null for an out-of-range position, and the holder is then left unbound.
        getStyle(position)?.let {
            holder.bindStyle(it)
        }
    }

    fun getStyle(position: Int): ReadPageColorStyle? {
        return styles.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return styles.size
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: ReadSettingsBackgroundListAdapter, view: View, position: Int)
    }

    inner class BackgroundListViewHolder(view: View, adapter: ReadSettingsBackgroundListAdapter) :
        RecyclerView.ViewHolder(view) {

        val iconView: CircleImageView = view.findViewById(R.id.iconView)

        init {
            view.setOnClickListener { clickedView ->
                adapter.itemClickListener?.onItemClick(adapter, view, adapterPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
            }
        }

        fun bindStyle(style: ReadPageColorStyle) {
            // Clears the recycled row's old swatch so it doesn't show while the thumbnail loads.
            iconView.setImageDrawable(null)
            if (style.bgIsColor()){
                iconView.setImageDrawable(ColorDrawable(style.bgColor))
            } else {
                ImageLoader.loadToImageView(iconView, style.thumbnailImgUrl)
            }

            val config = PageStyleConfig.getInstance()
            // When isNightColorStyleApplied is set, no row gets the highlight border.
            if (config.isNightColorStyleApplied) {
                iconView.borderColor = itemView.context.resources.getColor(R.color.transparent)
            } else {
                // Highlight the style that is currently applied
                if (config.currentColorStyle.fullId == style.fullId) {
                    iconView.borderColor = itemView.context.resources.getColor(R.color.main_primary_color)
                } else {
                    iconView.borderColor = itemView.context.resources.getColor(R.color.transparent)
                }
            }
        }
    }

}
