/*
 * Holds a row's item view and caches its child views by id, so getView walks the view tree once
 * per id and setText writes through that cache.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    public static final int UNSET = 0;
    public View view;
    public SparseArray<View> viewCache;

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        viewCache = new SparseArray<>();
    }

    /**
     * The cast is unchecked. An id that is not found is cached as null and searched for again on
     * the next call.
     */
    public <T extends View> T getView(int viewId) {
        View viewCacheView = viewCache.get(viewId);
        if (viewCacheView == null) {
            viewCacheView = view.findViewById(viewId);
            viewCache.put(viewId, viewCacheView);
        }
        return (T) viewCacheView;
    }

    public void setText(int viewId, String text) {
        // Expects a TextView under that id.
        TextView contentView = getView(viewId);
        contentView.setText(text);
    }
}
