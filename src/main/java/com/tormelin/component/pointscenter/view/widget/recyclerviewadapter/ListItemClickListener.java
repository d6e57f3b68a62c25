/*
 * Click listener set on each single-layout data row. Its onClick only reports the view to the
 * Sensors Data auto-track helper.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ListItemClickListener implements View.OnClickListener {

    public final SingleTypeAdapter adapter;

    public ListItemClickListener(SingleTypeAdapter adapter, CommonViewHolder viewHolder, int viewType) {
        this.adapter = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
