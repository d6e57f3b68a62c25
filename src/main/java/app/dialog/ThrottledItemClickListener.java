/*
 * Wraps an adapter item-click action so it runs at most once per interval. Clicks that arrive too
 * soon after the last accepted one are dropped.
 */
package app.dialog;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 防抖条目点击监听器
 * 在指定时间内只响应一次条目点击
 */
public final class ThrottledItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final long interval;
    public final TimeUnit unit;
    /**
     * Time of the last accepted click in epoch milliseconds. Because it starts at 0, the first
     * click is let through.
     */
    public long lastClickTime;
    public Function3<? super BaseQuickAdapter, ? super View, ? super Integer, Unit> action;

    public ThrottledItemClickListener(Function3<? super BaseQuickAdapter, ? super View, ? super Integer, Unit> action, long interval, TimeUnit unit) {
        super();
        this.action = action;
        this.interval = interval;
        this.unit = unit;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater. With a 500 ms interval and a click accepted at 1000, a
        // click at 1500 is dropped and one at 1501 runs. Dropped clicks do not move the window.
        if (currentTime - lastClickTime > unit.toMillis(interval)) {
            lastClickTime = currentTime;
            action.invoke(adapter, view, position);
        }
    }
}
