/*
 * Long-click listener for multi-type data rows that consumes every long press by returning true.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {

    public final MultiItemAdapter adapter;

    public ItemLongClickListener(MultiItemAdapter adapter, CommonViewHolder viewHolder, int viewType) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
