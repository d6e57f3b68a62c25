/*
 * Multi-layout list of others' events whose row type comes from each OthersEventListItem's
 * getType; an item of any other class throws ClassCastException.
 */
package com.tormelin.component.pointscenter.view;

import android.content.Context;

import com.tormelin.component.pointscenter.model.OthersEventListItem;
import com.tormelin.component.pointscenter.view.widget.recyclerviewadapter.MultiItemAdapter;

import java.util.ArrayList;

public final class OthersEventsAdapter extends MultiItemAdapter {

    public OthersEventsAdapter(Context context) {
        super(context, new ArrayList<>(), true);
    }

    @Override
    public int getDataViewType(int position, Object item) {
        return ((OthersEventListItem) item).getType();
    }
}
