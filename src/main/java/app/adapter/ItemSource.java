/*
 * Read-only list data source that gives the item count and the item at each position.
 */
package app.adapter;

/**
 * 列表数据源
 */
public interface ItemSource<T> {
    int getItemCount();

    T getItem(int position);
}
