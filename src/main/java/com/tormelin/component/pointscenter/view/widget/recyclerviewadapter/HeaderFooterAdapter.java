/*
 * Base RecyclerView adapter that lays out header rows, then data rows, then one load-more row when
 * loading more is enabled and data is not empty. Header views are kept in headerViews keyed by
 * view type: getItemViewType returns the key, and createHeaderFooterViewHolder looks the view back
 * up from it. The load-more row wraps one RelativeLayout, container, whose child is switched
 * between the header view and the footer view by showHeader and setFooterLayout. A
 * LoadMoreScrollListener added on attach calls triggerLoadMore, which asks the LoadMoreListener
 * once until appendData or replaceData clears the request flag. Subclasses supply data view types
 * and row holders.
 */
package com.tormelin.component.pointscenter.view.widget.recyclerviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> data;
    public Context context;
    /**
     * Keys are the view types returned for header positions. The header at position i is the value
     * at index i, so headers appear in ascending key order.
     */
    public SparseArrayCompat<View> headerViews = new SparseArrayCompat();
    /**
     * When false, getHeaderCount returns zero, so header rows drop out of the count and the types
     * while headerViews stays filled.
     */
    public boolean headersEnabled = true;
    /**
     * Shared view of the load-more row. setContainerView leaves at most one child in it, and
     * triggerLoadMore checks that child.
     */
    public RelativeLayout container;
    public View headerView;
    public View footerView;
    public boolean loadMoreEnabled;
    public LoadMoreListener loadMoreListener;

    /**
     * Set by the scroll listener when the end of the list is reached, and checked when scrolling
     * goes idle.
     */
    public boolean loading;
    /**
     * Set by triggerLoadMore so that reaching the end asks only once. appendData clears it, and
     * replaceData clears it when loading more is enabled.
     */
    public boolean loadMoreRequested;
    public LoadMoreScrollListener loadScrollListener;

    public HeaderFooterAdapter(Context context, List<T> data, boolean loadMoreEnabled) {
        this.context = context;
        // A null list becomes a new empty list. A list that is passed in is kept as given, so
        // replaceData and appendData change the caller's list.
        this.data = data == null ? new ArrayList<>() : data;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    //类似onBindViewHolder在item显示在列表才调用
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // In staggered grids, header and load-more rows get the full span. Grid managers are
        // handled in onAttachedToRecyclerView.
        if (isLoadMorePosition(position) || isHeaderPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // This branch is checked first, so data.get is not reached on an empty list.
        if (data.isEmpty()) {
            // 100004: empty view
            type = headersEnabled && isHeaderPosition(position) ? headerViews.keyAt(position) : 100004;
            return type;
        }
        if (headersEnabled && isHeaderPosition(position)) {
            // The position doubles as an index into headerViews, which is valid because header
            // positions run from 0 to getHeaderCount() - 1.
            type = headerViews.keyAt(position);
        } else if (isLoadMorePosition(position)) {
            // 100002: footer container
            type = 100002;
        } else {
            // Data rows are offset by the header count, so with 2 headers, position 5 asks for
            // item 3.
            type = getDataViewType(position - getHeaderCount(), data.get(position - getHeaderCount()));
        }
        return type;
    }

    public abstract int getDataViewType(int position, T dataItem);

    @Override
    public int getItemCount() {
        // For example, with load more on, 10 items and 2 headers, this gives 1 + 10 + 2 = 13 rows.
        // With no data, only the 2 headers are counted.
        int total = loadMoreEnabled && !data.isEmpty() ? 1 : 0;
        total += !data.isEmpty() ? data.size() : 0;
        total += getHeaderCount();
        return total;
    }

    public int getHeaderCount() {
        return !headersEnabled ? 0 : headerViews.size();
    }

    //RecyclerView 使用 GridLayoutManager 来管理项目时，如果需要 Header 和 Footer 应横跨所有列，确保它们占据整个行的宽度
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Fallback for an adapter built with a null context, which the inflating methods need.
        if (context == null) {
            context = recyclerView.getContext();
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean specialPosition = isHeaderPosition(position) || isLoadMorePosition(position);
                    // With 3 columns, header and load-more rows take span 3 and each data row
                    // takes 1.
                    return specialPosition ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        // The scroll listener is added only if loadMoreListener is set before attaching. Setting
        // it later adds no listener. It is removed again when the adapter is detached.
        if (loadMoreEnabled && loadMoreListener != null) {
            loadScrollListener = new LoadMoreScrollListener(this, manager);
            recyclerView.addOnScrollListener(loadScrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Null when no listener was added on attach, in which case nothing is removed.
        if (loadScrollListener != null) {
            recyclerView.removeOnScrollListener(loadScrollListener);
        }
    }

    /**
     * Returns RecyclerView.NO_POSITION for managers that are neither linear nor staggered; GridLayoutManager is linear
     * and takes the first branch. For a staggered grid it returns the largest last-visible
     * position across all spans.
     */
    public static int findLastVisiblePosition(HeaderFooterAdapter adapter, RecyclerView.LayoutManager manager) {
        int position = RecyclerView.NO_POSITION;
        if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sManager = (StaggeredGridLayoutManager) manager;
            // Passing null lets the manager allocate one last-visible position per span. For
            // example, {7, 9} yields 9.
            int[] positions = sManager.findLastVisibleItemPositions(null);
            position = positions[0];
            for (int p : positions) {
                if (p > position) {
                    position = p;
                }
            }
        }
        return position;
    }

    public final boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public final boolean isLoadMorePosition(int position) {
        // With 13 rows, this matches position 12. With load more on but no data, no load-more row
        // is counted, so the last header position matches instead.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }

    public static void triggerLoadMore(HeaderFooterAdapter adapter) {
        // Fires only while the footer view, not the view placed by showHeader, is the container's
        // child, and only once until the flag is cleared. The container must already exist. The
        // flag is set before the callback runs.
        if (adapter.container.getChildAt(0) == adapter.footerView && !adapter.loadMoreRequested && adapter.loadMoreListener != null) {
            adapter.loadMoreRequested = true;
            adapter.loadMoreListener.onLoadMore(false);
        }
    }

    public boolean isFixedViewType(int type) {
        // Data view types are every type except the four reserved codes and any type of 200000 or
        // more. Subclasses build their own holders for these.
        return type != 100003 && type != 100002 && type != 100004 && type != 100005 && type < 200000;
    }

    public void setHeaderLayout(int layoutId) {
        // Only inflates the layout; the view enters the container when showHeader runs. An id of 0
        // or less clears it.
        headerView = layoutId > 0 ? LayoutInflater.from(context).inflate(layoutId, null) : null;
    }

    public void setFooterLayout(int layoutId) {
        // Unlike the header, the footer is placed in the container at once. An id of 0 or less
        // leaves the container unchanged, because setContainerView ignores null.
        footerView = layoutId > 0 ? LayoutInflater.from(context).inflate(layoutId, null) : null;
        setContainerView(footerView);
    }

    public void showHeader() {
        if (headerView != null) {
            setContainerView(headerView);
        } else {
            // With no header layout, a blank View fills the container, which also makes
            // triggerLoadMore's footer check fail.
            setContainerView(new View(context));
        }
    }

    public final void setContainerView(View view) {
        if (view == null) return;
        // Reused once created, so the load-more holder, which wraps this same layout, shows the
        // change.
        container = container == null ? new RelativeLayout(context) : container;
        // Clearing first keeps a single child, so getChildAt(0) tells which view is shown.
        container.removeAllViews();
        // Views inflated with no parent carry no layout params, so these give them full width and
        // their own height.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(view, containerParams);
    }

    public void replaceData(List<T> newData) {
        if (loadMoreEnabled) {
            // Cleared so that the next arrival at the end can ask again.
            loadMoreRequested = false;
        }
        // Copied first, so a caller passing this adapter's own list keeps its items.
        List<T> items = new ArrayList<>(newData);
        this.data.clear();
        this.data.addAll(items);
        notifyDataSetChanged();
    }

    public void appendData(List<T> newData) {
        // Cleared even when loading more is off, unlike in replaceData.
        loadMoreRequested = false;
        int startPosition = data.size();
        if (startPosition > data.size() || startPosition < 0) return;
        // Taken before the add, so the difference also counts the footer. With 2 headers, no data
        // and load more on, the count goes from 2 to 2 + 5 + 1 = 8 after 5 items, so 6 rows are
        // inserted.
        int oldCount = getItemCount();
        this.data.addAll(startPosition, newData);
        // Positions are shifted past the headers. With 2 headers, 10 items and 5 appended, 5 rows
        // are inserted at 12 and rows from 12 to the end are marked changed. Appended to no data,
        // the footer row comes in with them.
        notifyItemRangeInserted(startPosition + getHeaderCount(), getItemCount() - oldCount);
        notifyItemRangeChanged(startPosition + getHeaderCount(), data.size() - startPosition);
    }

    @NonNull
    public CommonViewHolder createHeaderFooterViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }

        // A header type maps straight to its stored view, which becomes this holder's item view.
        boolean headerType = headersEnabled && headerViews.get(viewType) != null;
        if (headerType) {
            View headerView = headerViews.get(viewType);
            return new CommonViewHolder(headerView);
        }

        CommonViewHolder viewHolder = null;
        switch (viewType) {
            case 100002:
                // Shares the container with showHeader and setFooterLayout, and creates it here if
                // neither has run yet.
                container = container == null ? new RelativeLayout(context) : container;
                viewHolder = new CommonViewHolder(container);
                break;
            case 100003:
                viewHolder = new CommonViewHolder(null);
                break;
            case 100004:
                // An empty placeholder view for the empty-data type.
                View view = new View(context);
                viewHolder = new CommonViewHolder(view);
                break;
            case 100005:
                viewHolder = new CommonViewHolder(null);
                break;
        }
        // Types outside these cases return null.
        return viewHolder;
    }
}
