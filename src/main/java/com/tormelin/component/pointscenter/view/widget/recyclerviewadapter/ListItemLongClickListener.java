/*
 * Long-click listener for single-layout data rows that consumes every long press by returning
 * true.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.view.View;

public class ListItemLongClickListener implements View.OnLongClickListener {

    public final SingleTypeAdapter adapter;

    public ListItemLongClickListener(SingleTypeAdapter adapter, CommonViewHolder viewHolder, int viewType) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
