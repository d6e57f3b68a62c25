/*
 * Shows the newest events as a flat list of avatar, optional frame, nickname, plain-text content
 * and a time formatted by formatLatestEventTime. The public events list is read by reference, so
 * callers replace or edit it and then notify the adapter.
 */
package com.tormelin.component.pointscenter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormelin.component.pointscenter.R;
import com.tormelin.component.pointscenter.model.Event;
import com.tormelin.component.pointscenter.util.ErrorLogger;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class LatestEventsAdapter extends RecyclerView.Adapter {

    public ArrayList<Event> events = new ArrayList<>();

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cdc_pc_home_latest_event_list_item, parent, false);
        return new LatestEventViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Event item = events.get(position);

        LatestEventViewHolder latestEventViewHolder = (LatestEventViewHolder) holder;

        Glide.with(latestEventViewHolder.headView)
                .load(item.getIconUrl())
                .into(latestEventViewHolder.headView);
        // Clears a frame left from an earlier row in a recycled holder before deciding whether to
        // load a new one.
        latestEventViewHolder.headFrameView.setImageDrawable(null);
        // Here a missing or blank frame URL uses GONE, so, unlike the day-event rows, the frame
        // takes no space.
        if (item.getHeadFrameUrl() == null || StringsKt.isBlank(item.getHeadFrameUrl())) {
            latestEventViewHolder.headFrameView.setVisibility(View.GONE);
        } else {
            latestEventViewHolder.headFrameView.setVisibility(View.VISIBLE);
            Glide.with(latestEventViewHolder.headFrameView)
                    .load(item.getHeadFrameUrl())
                    .into(latestEventViewHolder.headFrameView);
        }
        latestEventViewHolder.nameView.setText(item.getNickname());
        // Content is set as plain text, so any markup appears literally rather than being parsed
        // as in DayEventsAdapter.
        latestEventViewHolder.contentView.setText(item.getContent());
        latestEventViewHolder.timeView.setText(ErrorLogger.TimeFormatter.formatLatestEventTime(item.getTimestamp()));
    }

    public static final class LatestEventViewHolder extends RecyclerView.ViewHolder {

        public final ImageView headView;
        public final ImageView headFrameView;
        public final TextView contentView;
        public final TextView nameView;
        public final TextView timeView;

        public LatestEventViewHolder(View itemView, LatestEventsAdapter adapter) {
            super(itemView);

            headView = itemView.findViewById(R.id.headView);
            headFrameView = itemView.findViewById(R.id.headFrameView);
            // contentView is bound to the layout view with the statusView id.
            contentView = itemView.findViewById(R.id.statusView);
            nameView = itemView.findViewById(R.id.nameView);
            timeView = itemView.findViewById(R.id.timeView);
        }
    }
}
