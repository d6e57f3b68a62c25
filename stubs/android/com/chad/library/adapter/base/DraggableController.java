// Stand-in for BaseRecyclerViewAdapterHelper 2.x: drags an adapter's items to new places. Once drag
// is enabled, a long press on an item starts the drag; a move swaps the data and tells the listener.
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;

public class DraggableController {
    private final BaseQuickAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private boolean itemDragEnabled;
    private OnItemDragListener onItemDragListener;

    public DraggableController(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called from convert: binds the long press that starts a drag. */
    public void initView(BaseViewHolder holder) {
        holder.itemView.setOnLongClickListener(v -> {
            if (!itemDragEnabled || itemTouchHelper == null) return false;
            itemTouchHelper.startDrag(holder);
            return true;
        });
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
        itemDragEnabled = true;
    }

    public void disableDragItem() {
        itemDragEnabled = false;
    }

    public boolean isItemDraggable() {
        return itemDragEnabled;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        onItemDragListener = listener;
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) onItemDragListener.onItemDragStart(holder, holder.getAdapterPosition());
    }

    @SuppressWarnings("unchecked")
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= adapter.getData().size() || to >= adapter.getData().size()) return;
        Collections.swap(adapter.getData(), from, to);
        adapter.notifyItemMoved(from, to);
        if (onItemDragListener != null) onItemDragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) onItemDragListener.onItemDragEnd(holder, holder.getAdapterPosition());
    }
}
