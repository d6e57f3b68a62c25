/*
 * Debounces clicks: the action runs only when more than the delay, converted to milliseconds by
 * unit, has passed since the last accepted click, and lastClickTime starts at zero so the first
 * click passes. Rejected clicks do not reset the timer, and the analytics click tracking runs on
 * every click.
 */
package com.tormelin.component.pointscenter.util;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DebouncedClickListener implements View.OnClickListener {
    public Function1<? super View, Unit> action;
    public final long delayMillis;
    public final TimeUnit unit;
    public long lastClickTime;
    public DebouncedClickListener(Function1<? super View, Unit> action, long delayMillis, TimeUnit unit) {
        this.action = action;
        this.delayMillis = delayMillis;
        this.unit = unit;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v){
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > unit.toMillis(delayMillis)) {
            lastClickTime = currentTime;
            action.invoke(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
