/*
 * Adapter for OthersEventListItem rows with two layouts: view type 0 is a section row showing a
 * date, and other data types are event rows with an icon, HTML content and a formatted time.
 * onCreateViewHolder inflates the layout by type and wires the row, long-press and child click
 * listeners, and onBindViewHolder fills the cached views. Header and load-more rows fall through
 * to HeaderFooterAdapter. Subclasses pick the types through getDataViewType.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormelin.component.pointscenter.R;
import com.tormelin.component.pointscenter.model.OthersEventListItem;
import com.tormelin.component.pointscenter.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

abstract public class MultiItemAdapter<T> extends HeaderFooterAdapter<T> {

    /**
     * Parallel lists: ChildClickListener pairs the id at index i with the listener at index i, so
     * both must be added in the same order.
     */
    public ArrayList<Integer> childViewIds = new ArrayList<>();
    public ArrayList<OnItemChildClickListener<T>> childClickListeners = new ArrayList<>();

    public MultiItemAdapter(Context context, List<T> data, boolean loadMoreEnabled) {
        super(context, data, loadMoreEnabled);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (isFixedViewType(type)) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            // Every item is cast, so data must hold OthersEventListItem objects whatever T is.
            OthersEventListItem listItem = (OthersEventListItem) data.get(position);
            if (type == 0) {
                viewHolder.setText(R.id.contentView, listItem.getDate());
            } else {

                ImageView imageView = viewHolder.getView(R.id.iconView);
                // Glide ties the load to the image view's lifecycle and loads the event's icon URL
                // into it.
                Glide.with(imageView)
                        .load(listItem.getEvent().getIconUrl())
                        .into(imageView);

                TextView contentView = viewHolder.getView(R.id.contentView);
                // The content is parsed as HTML, so its markup shows as styled text.
                contentView.setText(Html.fromHtml(listItem.getEvent().getContent()));

                viewHolder.setText(R.id.timeView, ErrorLogger.TimeFormatter.format(listItem.getEvent().getTimestamp()));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isFixedViewType(viewType)) {
            View.OnClickListener clickListener;
            View.OnLongClickListener longClickListener;
            // Type 0 gets the section layout, and every other data type gets the event layout.
            View itemView = LayoutInflater.from(context).inflate(viewType == 0
                    ? R.layout.cdc_pc_others_event_list_section_item
                    : R.layout.cdc_pc_others_event_list_item, parent, false);
            CommonViewHolder viewHolder = new CommonViewHolder(itemView);

            clickListener = new ItemClickListener(this, viewHolder, viewType);
            viewHolder.view.setOnClickListener(clickListener);

            longClickListener = new ItemLongClickListener(this, viewHolder, viewType);
            viewHolder.view.setOnLongClickListener(longClickListener);

            for (int i = 0; i < childViewIds.size(); i++) {
                // Ids missing from the inflated layout are skipped, so one id list can serve both
                // layouts.
                if (viewHolder.view.findViewById(childViewIds.get(i)) != null) {
                    viewHolder.view.findViewById(childViewIds.get(i)).setOnClickListener(new ChildClickListener(this, viewHolder, i));
                }
            }
            return viewHolder;
        }
        return createHeaderFooterViewHolder(parent, viewType);
    }

}
