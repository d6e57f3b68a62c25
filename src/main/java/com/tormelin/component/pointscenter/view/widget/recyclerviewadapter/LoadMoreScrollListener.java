/*
 * Drives loading more in two steps. onScrolled reacts once the last visible row is the last
 * adapter row: it shows the header view in the load-more container and sets the adapter's loading
 * flag. onScrollStateChanged waits for scrolling to stop, then calls triggerLoadMore if loading is
 * set and the end is still in view. The manager passed at attach time is used for the position
 * lookups.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final HeaderFooterAdapter adapter;
    public final RecyclerView.LayoutManager layoutManager;

    public LoadMoreScrollListener(HeaderFooterAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        super();
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastPosition = HeaderFooterAdapter.findLastVisiblePosition(adapter, layoutManager);
        // Positions are zero based, so with 13 rows the end is reached when position 12 is
        // visible.
        boolean shouldLoadMore = lastPosition + 1 == adapter.getItemCount();
        if (shouldLoadMore) {
            if (adapter.getHeaderCount() > 0 && !adapter.data.isEmpty() || adapter.getHeaderCount() <= 0) {
                if ( !adapter.loading) {
                    adapter.showHeader();
                    adapter.loading = true;
                }
            }
        } else {
            adapter.loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state is acted on, so a fling asks for data once, after it settles.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        int lastPosition = HeaderFooterAdapter.findLastVisiblePosition(adapter, layoutManager);
        boolean shouldLoadMore = adapter.loading && lastPosition + 1 == adapter.getItemCount();
        if (shouldLoadMore) {
            HeaderFooterAdapter.triggerLoadMore(adapter);
        }
    }

}
