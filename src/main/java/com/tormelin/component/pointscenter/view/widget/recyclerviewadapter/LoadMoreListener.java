/*
 * Callback asked for more data. triggerLoadMore passes false for cacheFirst.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

public interface LoadMoreListener {

    public void onLoadMore(boolean cacheFirst);

}
