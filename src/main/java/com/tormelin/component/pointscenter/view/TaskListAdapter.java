/*
 * Renders the points center task list, picking a row layout and view holder from each task's type.
 * Types 1 to 4 map to read, recharge, watch-video and energy-shield exchange rows, and any other
 * type gets an empty row. Binding fills each holder from the TaskItem at its position: Glide loads
 * the icon with a type-specific drawable as placeholder and error image, and server text is
 * rendered as HTML. Clicks are handled in the holders: the watch-video button forwards the task
 * link to the points center listener, and the shield button posts an event on the event bus.
 */
package com.tormelin.component.pointscenter.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.tormelin.component.pointscenter.CDPointsCenter;
import com.tormelin.component.pointscenter.R;
import com.tormelin.component.pointscenter.model.TaskItem;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType, onBindViewHolder and the watch-video click all read this list by position.
     * The task type at a position must not change without notifying the adapter, or a holder
     * created for one type would be bound as another.
     */
    public ArrayList<TaskItem> tasks = new ArrayList<>();

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The task type itself serves as the view type, so onCreateViewHolder and onBindViewHolder
        // switch on the same numbers.
        return tasks.get(position).getTaskType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch(viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cdc_pc_task_type_read_list_item, parent, false);
                return new ReadTaskViewHolder(view, this);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cdc_pc_task_type_recharge_list_item, parent, false);
                return new RechargeTaskViewHolder(view, this);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cdc_pc_task_type_watch_video_list_item, parent, false);
                return new WatchVideoViewHolder(view, this);
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cdc_pc_task_type_exchange_energy_shield_list_item, parent, false);
                return new ExchangeShieldViewHolder(view, this);
            }

        }
        // Types outside 1 to 4 fall through to a blank layout, and onBindViewHolder has no branch
        // for them, so those rows stay empty.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cdc_pc_list_item_type_empty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This switches on the task type again rather than on the holder class, so each branch's
        // cast holds only while the type at this position still matches the one the holder was
        // created for.
        switch(tasks.get(position).getTaskType()) {
            case 1: {
                ReadTaskViewHolder h = (ReadTaskViewHolder) holder;
                TaskItem item = tasks.get(position);
                ImageView icon = h.iconView;
                String imgUrl = item.getImgUrl();
                int drawableId = R.drawable.cdc_pc_task_read_icon;
                // The drawable set as placeholder stays on screen while the URL loads, and the
                // same drawable is shown if the load fails.
                RequestBuilder<Drawable> request = Glide.with(icon).load(imgUrl);
                if (drawableId != 0) {
                    request.placeholder(drawableId);
                }
                if (drawableId != 0) {
                    request.error(drawableId);
                }
                request.into(icon);
                h.nameView.setText(item.getName());
                // energyStr and progress arrive as HTML fragments, so they are parsed into styled
                // text rather than shown raw.
                h.currentDescView.setText(Html.fromHtml(item.getEnergyStr()));
                h.progressValueView.setText(Html.fromHtml(item.getProgress()));
                // The needed value is the bar's max and the current value is its progress, so a
                // task needing 10 with 4 done fills four tenths of the bar.
                h.progressView.setMax(item.getNeedValue());
                h.progressView.setProgress(item.getCurrentValue());
                break;
            }
            case 2: {
                RechargeTaskViewHolder h = (RechargeTaskViewHolder) holder;
                TaskItem item = tasks.get(position);
                ImageView icon = h.iconView;
                String imgUrl = item.getImgUrl();
                int drawableId = R.drawable.cdc_pc_task_recharge_icon;
                RequestBuilder<Drawable> request = Glide.with(icon).load(imgUrl);
                if (drawableId != 0) {
                    request.placeholder(drawableId);
                }
                if (drawableId != 0) {
                    request.error(drawableId);
                }
                request.into(icon);
                h.nameView.setText(item.getName());
                // Recharge rows put the description on the hint line and the energy string on the
                // current line.
                h.hintView.setText(Html.fromHtml(item.getDesc()));
                h.currentDescView.setText(Html.fromHtml(item.getEnergyStr()));
                break;
            }
            case 3: {
                WatchVideoViewHolder h = (WatchVideoViewHolder) holder;
                TaskItem item = tasks.get(position);
                ImageView icon = h.iconView;
                String imgUrl = item.getImgUrl();
                int drawableId = R.drawable.cdc_pc_task_watch_video_icon;
                RequestBuilder<Drawable> request = Glide.with(icon).load(imgUrl);
                if (drawableId != 0) {
                    request.placeholder(drawableId);
                }
                if (drawableId != 0) {
                    request.error(drawableId);
                }
                request.into(icon);
                h.nameView.setText(item.getName());
                h.hintView.setText(Html.fromHtml(item.getDesc()));
                // Holders are reused, so both branches set enabled state, alpha and label. Setting
                // them only for finished tasks would leave a reused row greyed out.
                if (item.getHasFinished()) {
                    h.actionBtn.setEnabled(false);
                    h.actionBtn.setAlpha(0.35f);
                    h.actionBtn.setText(R.string.cdc_pc_completed);
                } else {
                    h.actionBtn.setEnabled(true);
                    h.actionBtn.setAlpha(1f);
                    h.actionBtn.setText(R.string.cdc_pc_go_to_watch);
                }
                break;
            }
            case 4: {
                ExchangeShieldViewHolder h = (ExchangeShieldViewHolder) holder;
                TaskItem item = tasks.get(position);
                ImageView icon = h.iconView;
                String imgUrl = item.getImgUrl();
                int drawableId = R.drawable.cdc_pc_task_exchange_energy_shield_icon;
                RequestBuilder<Drawable> request = Glide.with(icon).load(imgUrl);
                if (drawableId != 0) {
                    request.placeholder(drawableId);
                }
                if (drawableId != 0) {
                    request.error(drawableId);
                }
                request.into(icon);
                h.nameView.setText(item.getName());
                // Shield rows show the description on the current line, not the energy string.
                h.currentDescView.setText(Html.fromHtml(item.getDesc()));
                break;
            }
        }
    }

    /**
     * Caches the read row's views once at creation so binding does no further lookups; the adapter
     * argument is not kept.
     */
    public static final class ReadTaskViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView progressValueView;
        public final TextView nameView;
        public final TextView currentDescView;
        public final ProgressBar progressView;

        public ReadTaskViewHolder(@NonNull View itemView, TaskListAdapter adapter) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconView);
            progressValueView = itemView.findViewById(R.id.progressValueView);
            nameView = itemView.findViewById(R.id.nameView);
            currentDescView = itemView.findViewById(R.id.currentDescView);
            progressView = itemView.findViewById(R.id.progressView);
        }

    }

    public static final class RechargeTaskViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView nameView;
        public final TextView hintView;
        public final TextView currentDescView;

        public RechargeTaskViewHolder(@NonNull View itemView, TaskListAdapter adapter) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconView);
            nameView = itemView.findViewById(R.id.nameView);
            hintView = itemView.findViewById(R.id.hintView);
            currentDescView = itemView.findViewById(R.id.currentDescView);
        }

    }

    public static final class WatchVideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so the button click can read the task list at the holder's current position.
         */
        public final TaskListAdapter adapter;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView hintView;
        public final TextView actionBtn;

        public WatchVideoViewHolder(@NonNull View itemView, TaskListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            iconView = itemView.findViewById(R.id.iconView);
            nameView = itemView.findViewById(R.id.nameView);
            hintView = itemView.findViewById(R.id.hintView);
            actionBtn = itemView.findViewById(R.id.actionBtn);
            actionBtn.setOnClickListener(v -> {
                // NO_POSITION, for example after the row is removed, yields no item. A missing or
                // blank link ends the click with only tracking done.
                int position = getAdapterPosition();
                TaskItem item = position == RecyclerView.NO_POSITION ? null : adapter.tasks.get(position);
                String link = item == null ? null : item.getLink();
                if (link != null && !StringsKt.isBlank(link)) {
                    CDPointsCenter.OnPointsCenterListener mOnPointsCenterListener =
                            CDPointsCenter.INSTANCE.getMOnPointsCenterListener$points_center_release();
                    // The points center listener is optional; when none is registered, the link is
                    // dropped.
                    if (mOnPointsCenterListener != null) {
                        mOnPointsCenterListener.handleNdAction(item.getLink());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    public static final class ExchangeShieldViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView nameView;
        public final TextView currentDescView;

        public ExchangeShieldViewHolder(@NonNull View itemView, TaskListAdapter adapter) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconView);
            nameView = itemView.findViewById(R.id.nameView);
            currentDescView = itemView.findViewById(R.id.currentDescView);
            itemView.findViewById(R.id.actionBtn).setOnClickListener(v -> {
                // Posts an empty payload on this key, so the row's task data is not passed along
                // and subscribers to the key decide what follows.
                LiveEventBus.get("showTaskVipBenefitsDialog_cdc_pc")
                        .post("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    /**
     * Holds the blank layout for unknown task types; nothing is ever bound into it.
     */
    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
