/*
 * Renders a day-by-day energy log. Each outer row shows one DayEvents summary and hosts a nested
 * RecyclerView of that day's events, and each group event hosts a further nested list of
 * sub-events. convert builds a fresh EventListAdapter for every outer row, hands it the day's
 * event list by reference, and wires a GroupToggleListenerImpl back to this adapter. Tapping a
 * group header flips that Event's own shrink flag, updates the row's views at once, then makes the
 * outer adapter rebind, so expanded or collapsed state lives on the model objects and survives the
 * inner adapters being recreated. A sub-event's Visit button posts that user's id on a
 * LiveEventBus key for any observer.
 */
package com.tormelin.component.pointscenter.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormelin.component.pointscenter.R;
import com.tormelin.component.pointscenter.model.DayEvents;
import com.tormelin.component.pointscenter.model.Event;
import com.tormelin.component.pointscenter.util.ErrorLogger;
import com.tormelin.component.pointscenter.view.widget.recyclerviewadapter.CommonViewHolder;
import com.tormelin.component.pointscenter.view.widget.recyclerviewadapter.SingleTypeAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.text.StringsKt;

public final class DayEventsAdapter extends SingleTypeAdapter {

    public DayEventsAdapter(Context context) {
        super(context, new ArrayList<>(), true);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, Object item, int position) {
        // The cast assumes every item given to this adapter is a DayEvents; any other type throws
        // ClassCastException here.
        DayEvents dayEvents = (DayEvents) item;

        // The gram unit is read from resources on each bind and appended to each energy value. For
        // example, a day energy of 12 shows as 12 in the total view and as 12 followed by that
        // string in the hint view.
        String gramStr = context.getString(R.string.cdc_pc_gram);

        viewHolder.setText(R.id.dateTimeView, dayEvents.getDate());
        viewHolder.setText(R.id.totalEnergyValueView, String.valueOf(dayEvents.getDayEnergy()));
        viewHolder.setText(R.id.totalEnergyHintValueView, dayEvents.getDayEnergy() + gramStr);
        viewHolder.setText(R.id.youChargeView, dayEvents.getGetOthersEnergy() + gramStr);
        viewHolder.setText(R.id.youAreChargedView, dayEvents.getStolenByOthersEnergy() + gramStr);

        // A new inner adapter is built on every bind, so nested rows carry nothing over from a day
        // previously shown in this holder; expansion state persists only because it is stored on
        // each Event.
        EventListAdapter eventListAdapter = new EventListAdapter();
        ((RecyclerView) viewHolder.getView(R.id.recyclerView)).setAdapter(eventListAdapter);
        // Routes group toggles back to this outer adapter so it can rebind the day rows.
        eventListAdapter.listener = new GroupToggleListenerImpl(this);
        eventListAdapter.setEvents(dayEvents.getEventList());

        // The divider under the summary shows only when the day has at least one event below it.
        if (dayEvents.getEventList().isEmpty()) {
            viewHolder.getView(R.id.dividerView).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.dividerView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cdc_pc_day_events_list_item;
    }

    /**
     * Callback fired after a group row changes its expanded state; GroupToggleListenerImpl answers
     * it by refreshing the outer adapter.
     */
    public interface GroupToggleListener {
        void onDataChanged();
    }

    /**
     * Lists one day's events, choosing a group or normal row layout per item and drawing dividers
     * that connect neighbouring rows.
     */
    public static final class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced through setEvents and also read by the view holders, through their adapter
         * reference, to find the Event behind a tapped row.
         */
        public ArrayList<Event> events = new ArrayList<>();

        /**
         * Stays null until the outer adapter sets it; onShrinkClick checks for null before calling
         * it.
         */
        public GroupToggleListener listener;

        public final void setEvents(ArrayList<Event> list) {
            // The list is kept by reference, not copied, so setGroupShrink on its items changes
            // the same Event objects the DayEvents holds. A null list becomes an empty one, so
            // getItemCount never reads a null list.
            events = list != null ? list : new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        // 1: group event, 2: normal event
        @Override
        public int getItemViewType(int position) {
            Event item = events.get(position);
            return item.getBeGroup() ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType yields only 1 or 2; any other value falls back to an empty
            // placeholder row, which onBindViewHolder leaves unbound.
            switch (viewType) {
                case 1:
                    View groupEventItemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cdc_pc_day_events_list_item_content_group_item, parent, false);
                    return new GroupEventViewHolder(groupEventItemView, this);
                case 2:
                    View normalEventItemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cdc_pc_day_events_list_item_content_normal_item, parent, false);
                    return new NormalEventViewHolder(normalEventItemView, this);
                default:
                    View emptyEventItemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cdc_pc_list_item_type_empty, parent, false);
                    return new EmptyViewHolder(emptyEventItemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the same view type used to create the holder, so each cast below
            // matches the holder class built in onCreateViewHolder.
            switch (getItemViewType(position)) {
                case 1: {
                    Event item = events.get(position);

                    GroupEventViewHolder groupEventViewHolder = (GroupEventViewHolder) holder;

                    // Dividers link each row to its neighbours: the first row hides its top line
                    // and the last row hides its bottom one. With three events, row 0 hides the
                    // top, row 2 hides the bottom and row 1 shows both; a single event hides both.
                    // INVISIBLE, unlike GONE, keeps the divider's space in the layout.
                    if (groupEventViewHolder.getAdapterPosition() == 0) {
                        groupEventViewHolder.topDividerView.setVisibility(View.INVISIBLE);
                    } else {
                        groupEventViewHolder.topDividerView.setVisibility(View.VISIBLE);
                    }

                    if (groupEventViewHolder.getAdapterPosition() == groupEventViewHolder.adapter.events.size() - 1) {
                        groupEventViewHolder.bottomDividerView.setVisibility(View.INVISIBLE);
                    } else {
                        groupEventViewHolder.bottomDividerView.setVisibility(View.VISIBLE);
                    }

                    Glide.with(groupEventViewHolder.headView)
                            .load(item.getIconUrl())
                            .into(groupEventViewHolder.headView);
                    // Clears any frame a recycled holder still shows from an earlier row, so a
                    // stale frame cannot appear while the new one loads.
                    groupEventViewHolder.headFrameView.setImageDrawable(null);
                    // A null or whitespace-only frame URL hides the frame but keeps its space;
                    // only a non-blank URL is loaded.
                    if (item.getHeadFrameUrl() == null || StringsKt.isBlank(item.getHeadFrameUrl())) {
                        groupEventViewHolder.headFrameView.setVisibility(View.INVISIBLE);
                    } else {
                        groupEventViewHolder.headFrameView.setVisibility(View.VISIBLE);
                        Glide.with(groupEventViewHolder.headFrameView)
                                .load(item.getHeadFrameUrl())
                                .into(groupEventViewHolder.headFrameView);
                    }
                    // Content is parsed as HTML, so its markup renders as styled text.
                    groupEventViewHolder.descView.setText(Html.fromHtml(item.getContent()));

                    // Each bind attaches a fresh sub-adapter; onShrinkClick later takes it back
                    // from recyclerView to swap its list.
                    GroupSubEventAdapter groupSubEventAdapter = new GroupSubEventAdapter();
                    groupEventViewHolder.recyclerView.setAdapter(groupSubEventAdapter);

                    Collection<Event> list = item.getGroupEventList();
                    // A group with no sub-events cannot expand: the header is disabled, and both
                    // the arrow and the sub-list are hidden.
                    if (list == null || list.isEmpty()) {
                        groupEventViewHolder.descGroupView.setEnabled(false);
                        groupEventViewHolder.shrinkView.setVisibility(View.GONE);
                        groupEventViewHolder.subGroupView.setVisibility(View.GONE);
                    } else {
                        groupEventViewHolder.descGroupView.setEnabled(true);
                        groupEventViewHolder.shrinkView.setVisibility(View.VISIBLE);
                        // isGroupShrink true means collapsed: down arrow, an empty sub-list and a
                        // hidden container. False means expanded, with the up arrow and every
                        // sub-event shown.
                        if (item.isGroupShrink()) {
                            groupEventViewHolder.shrinkView.setImageResource(R.drawable.cdc_pc_day_events_list_item_down_arrow);
                            groupSubEventAdapter.events = new ArrayList<>();
                            groupSubEventAdapter.notifyDataSetChanged();
                            groupEventViewHolder.subGroupView.setVisibility(View.GONE);
                        } else {
                            groupEventViewHolder.shrinkView.setImageResource(R.drawable.cdc_pc_day_events_list_item_up_arrow);
                            ArrayList<Event> groupEvents = item.getGroupEventList();
                            // Guards against a null group list so the sub-adapter's getItemCount
                            // always has a list to read.
                            groupSubEventAdapter.events = groupEvents != null ? groupEvents : new ArrayList<>();
                            groupSubEventAdapter.notifyDataSetChanged();
                            groupEventViewHolder.subGroupView.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                }
                case 2: {
                    Event item = events.get(position);

                    NormalEventViewHolder normalEventViewHolder = (NormalEventViewHolder) holder;

                    // Normal rows use the same first-row and last-row divider rule as group rows.
                    if (normalEventViewHolder.getAdapterPosition() == 0) {
                        normalEventViewHolder.topDividerView.setVisibility(View.INVISIBLE);
                    } else {
                        normalEventViewHolder.topDividerView.setVisibility(View.VISIBLE);
                    }

                    if (normalEventViewHolder.getAdapterPosition() == normalEventViewHolder.adapter.events.size() - 1) {
                        normalEventViewHolder.bottomDividerView.setVisibility(View.INVISIBLE);
                    } else {
                        normalEventViewHolder.bottomDividerView.setVisibility(View.VISIBLE);
                    }

                    Glide.with(normalEventViewHolder.headView)
                            .load(item.getIconUrl())
                            .into(normalEventViewHolder.headView);
                    normalEventViewHolder.headFrameView.setImageDrawable(null);
                    if (item.getHeadFrameUrl() == null || StringsKt.isBlank(item.getHeadFrameUrl())) {
                        normalEventViewHolder.headFrameView.setVisibility(View.INVISIBLE);
                    } else {
                        normalEventViewHolder.headFrameView.setVisibility(View.VISIBLE);
                        Glide.with(normalEventViewHolder.headFrameView)
                                .load(item.getHeadFrameUrl())
                                .into(normalEventViewHolder.headFrameView);
                    }
                    normalEventViewHolder.descView.setText(Html.fromHtml(item.getContent()));
                    // Unlike group rows, normal rows also show a timestamp, formatted by
                    // formatDayEventTime.
                    normalEventViewHolder.timeView.setText(ErrorLogger.TimeFormatter.formatDayEventTime(item.getTimestamp()));

                    break;
                }
            }
        }
    }

    /**
     * Placeholder for unknown view types; it holds no views and is never bound.
     */
    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Caches the views of a single-event row; the adapter is kept so binding can compare the row
     * position with the list size.
     */
    public static final class NormalEventViewHolder extends RecyclerView.ViewHolder {

        public final EventListAdapter adapter;
        public final View topDividerView;
        public final CircleImageView headView;
        public final ImageView headFrameView;
        public final View bottomDividerView;
        public final TextView descView;
        public final TextView timeView;

        public NormalEventViewHolder(View itemView, EventListAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            topDividerView = itemView.findViewById(R.id.topDividerView);
            headView = itemView.findViewById(R.id.headView);
            headFrameView = itemView.findViewById(R.id.headFrameView);
            bottomDividerView = itemView.findViewById(R.id.bottomDividerView);
            descView = itemView.findViewById(R.id.descView);
            timeView = itemView.findViewById(R.id.timeView);
        }
    }

    /**
     * Caches the views of a group row, including its nested sub-event list, and wires the tap on
     * the description area.
     */
    public static final class GroupEventViewHolder extends RecyclerView.ViewHolder {

        public final EventListAdapter adapter;
        public final View topDividerView;
        public final CircleImageView headView;
        public final ImageView headFrameView;
        public final View bottomDividerView;
        public final View descGroupView;
        public final TextView descView;
        public final ImageView shrinkView;
        public final View subGroupView;
        public final RecyclerView recyclerView;

        public GroupEventViewHolder(View itemView, EventListAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            topDividerView = itemView.findViewById(R.id.topDividerView);
            headView = itemView.findViewById(R.id.headView);
            headFrameView = itemView.findViewById(R.id.headFrameView);
            bottomDividerView = itemView.findViewById(R.id.bottomDividerView);
            descGroupView = itemView.findViewById(R.id.descGroupView);
            descView = itemView.findViewById(R.id.descView);
            shrinkView = itemView.findViewById(R.id.shrinkView);
            subGroupView = itemView.findViewById(R.id.subGroupView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Tells the nested list that changes to its adapter's contents do not change the
            // RecyclerView's own size.
            recyclerView.setHasFixedSize(true);
            // The lambda passes this holder so the static handler can find the tapped Event
            // through adapter and getAdapterPosition.
            descGroupView.setOnClickListener(v -> onShrinkClick(this, adapter, v));
        }

        @SensorsDataInstrumented
        public static final void onShrinkClick(GroupEventViewHolder groupEventViewHolder, EventListAdapter adapter, View view) {
            Event item = null;
            // getAdapterPosition can be NO_POSITION (-1) or out of range while the row is detached
            // or the list is changing; the exception is swallowed and item stays null, so nothing
            // toggles.
            try {
                item = groupEventViewHolder.adapter.events.get(groupEventViewHolder.getAdapterPosition());
            } catch (Exception ignored) {

            }

            if (item != null) {
                Collection<Event> list = item.getGroupEventList();
                // Null or empty groups are ignored, matching the disabled header set in
                // onBindViewHolder.
                if (list != null && !list.isEmpty()) {
                    // The cast relies on onBindViewHolder having attached a GroupSubEventAdapter
                    // to this holder's nested list.
                    GroupSubEventAdapter subAdapter = (GroupSubEventAdapter) groupEventViewHolder.recyclerView.getAdapter();
                    if (item.isGroupShrink()) {
                        groupEventViewHolder.shrinkView.setImageResource(R.drawable.cdc_pc_day_events_list_item_up_arrow);
                        subAdapter.events = item.getGroupEventList();
                        subAdapter.notifyDataSetChanged();
                        groupEventViewHolder.subGroupView.setVisibility(View.VISIBLE);
                    } else {
                        groupEventViewHolder.shrinkView.setImageResource(R.drawable.cdc_pc_day_events_list_item_down_arrow);
                        subAdapter.events = new ArrayList<>();
                        subAdapter.notifyDataSetChanged();
                        groupEventViewHolder.subGroupView.setVisibility(View.GONE);
                    }
                    // The flag is flipped only after the views change, so the branches above read
                    // the old state.
                    item.setGroupShrink(!item.isGroupShrink());
                    GroupToggleListener listener = groupEventViewHolder.adapter.listener;
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            }

            // Reports the click to the Sensors Data tracker whether or not a toggle happened.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Caches a sub-event row's views and wires its Visit button.
     */
    public static final class GroupSubEventViewHolder extends RecyclerView.ViewHolder {

        public final GroupSubEventAdapter adapter;
        public final CircleImageView headView;
        public final ImageView headFrameView;
        public final TextView descView;
        public final TextView timeView;

        public GroupSubEventViewHolder(View itemView, GroupSubEventAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            headView = itemView.findViewById(R.id.headView);
            headFrameView = itemView.findViewById(R.id.headFrameView);
            descView = itemView.findViewById(R.id.descView);
            timeView = itemView.findViewById(R.id.timeView);
            itemView.findViewById(R.id.visitBtn).setOnClickListener(v -> onVisitClick(this, v));
        }

        @SensorsDataInstrumented
        public static final void onVisitClick(GroupSubEventViewHolder subEventViewHolder, View view) {
            Event item = null;
            try {
                item = subEventViewHolder.adapter.events.get(subEventViewHolder.getAdapterPosition());
            } catch (Exception ignored) {

            }

            if (item != null) {
                LiveEventBus.get("dayEventsVisitBtn_cdc_pc").post(item.getUserId());
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Flat list of one group's sub-events; onBindViewHolder and onShrinkClick replace events
     * directly and call notifyDataSetChanged themselves.
     */
    public static final class GroupSubEventAdapter extends RecyclerView.Adapter {

        public ArrayList<Event> events = new ArrayList<>();

        @Override
        public int getItemCount() {
            return events.size();
        }

        /**
         * viewType is ignored because there is only one layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cdc_pc_day_events_list_item_content_group_sub_item, parent, false);
            return new GroupSubEventViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds the avatar, optional frame, HTML content and day-event time the same way
            // normal rows do, but without dividers.
            Event item = events.get(position);

            GroupSubEventViewHolder groupSubEventViewHolder = (GroupSubEventViewHolder) holder;

            Glide.with(groupSubEventViewHolder.headView)
                    .load(item.getIconUrl())
                    .into(groupSubEventViewHolder.headView);
            groupSubEventViewHolder.headFrameView.setImageDrawable(null);
            if (item.getHeadFrameUrl() == null || StringsKt.isBlank(item.getHeadFrameUrl())) {
                groupSubEventViewHolder.headFrameView.setVisibility(View.INVISIBLE);
            } else {
                groupSubEventViewHolder.headFrameView.setVisibility(View.VISIBLE);
                Glide.with(groupSubEventViewHolder.headFrameView)
                        .load(item.getHeadFrameUrl())
                        .into(groupSubEventViewHolder.headFrameView);
            }
            groupSubEventViewHolder.descView.setText(Html.fromHtml(item.getContent()));
            groupSubEventViewHolder.timeView.setText(ErrorLogger.TimeFormatter.formatDayEventTime(item.getTimestamp()));
        }
    }
}
