package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

/**
 * Child click callback; position is the holder's adapter position at click time.
 */
public interface OnItemChildClickListener<T> {
    void onItemChildClick(CommonViewHolder viewHolder, T data, int position);
}
