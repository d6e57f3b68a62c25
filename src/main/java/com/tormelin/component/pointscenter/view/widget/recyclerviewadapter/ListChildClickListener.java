/*
 * Sends a click on one registered child view of a single-layout row to the child listener at the
 * matching index, with the holder, the data item at the adapter position and that position.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ListChildClickListener implements View.OnClickListener {

    public final SingleTypeAdapter adapter;
    public final CommonViewHolder holder;
    public final int childIndex;

    public ListChildClickListener(SingleTypeAdapter adapter, CommonViewHolder viewHolder, int childIndex) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.childIndex = childIndex;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Looked up on each click so the position reflects moves after binding. NO_POSITION means
        // the holder is detached from any item, so the click is only tracked.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ((OnItemChildClickListener) adapter.childClickListeners.get(childIndex)).onItemChildClick(holder, adapter.data.get(adapterPosition), adapterPosition);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
