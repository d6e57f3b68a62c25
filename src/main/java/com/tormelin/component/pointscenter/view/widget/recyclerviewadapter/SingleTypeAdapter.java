/*
 * Adapter for rows that share one layout: every data row reports type 100001, is inflated from
 * getLayoutId and is bound through convert, while header and load-more rows go to
 * HeaderFooterAdapter. Each item view gets row and long-press listeners. Each registered child id
 * found in the layout gets a listener that calls back with its row's item.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

abstract public class SingleTypeAdapter<T> extends HeaderFooterAdapter<T> {

    /**
     * Index i here pairs with index i of childClickListeners in ListChildClickListener, so add
     * both together.
     */
    public ArrayList<Integer> childViewIds = new ArrayList<>();
    public ArrayList<OnItemChildClickListener<T>> childClickListeners = new ArrayList<>();

    public SingleTypeAdapter(Context context, List<T> data, boolean loadMoreEnabled) {
        super(context, data, loadMoreEnabled);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        // Only data rows are bound; header and load-more holders keep their views as built.
        if (isFixedViewType(type)) {
            convert((CommonViewHolder) holder, data.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isFixedViewType(viewType)) {
            View.OnClickListener clickListener;
            View.OnLongClickListener longClickListener;
            // getLayoutId is called once per holder created, not once per bind.
            View itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            CommonViewHolder viewHolder = new CommonViewHolder(itemView);

            clickListener = new ListItemClickListener(this, viewHolder, viewType);
            viewHolder.view.setOnClickListener(clickListener);

            longClickListener = new ListItemLongClickListener(this, viewHolder, viewType);
            viewHolder.view.setOnLongClickListener(longClickListener);

            for (int i = 0; i < childViewIds.size(); i++) {
                if (viewHolder.view.findViewById(childViewIds.get(i)) != null) {
                    viewHolder.view.findViewById(childViewIds.get(i)).setOnClickListener(new ListChildClickListener(this, viewHolder, i));
                }
            }
            return viewHolder;
        }
        return createHeaderFooterViewHolder(parent, viewType);
    }

    @Override
    public int getDataViewType(int position, T dataItem) {
        // 100001 is none of the reserved codes and is below 200000, so isFixedViewType accepts it.
        return 100001;
    }

    abstract public int getLayoutId();

    abstract public void convert(CommonViewHolder holder, T data, int position);

}
