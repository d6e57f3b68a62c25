package com.tormelin.component.pointscenter.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

public final class ClickDebounceUtil {

    // Bits of defaultsMask select defaults: 2 for the delay, 4 for the time unit.
    public static void setDebouncedClickListener(View view, Function1 action, long delayMillis, TimeUnit unit, int defaultsMask) {
        // For example, defaultsMask = 6 gives 2000 milliseconds whatever the passed delay and unit.
        long delay = (defaultsMask & 2) != 0 ? 2000L : delayMillis;
        if ((defaultsMask & 4) != 0) {
            unit = TimeUnit.MILLISECONDS;
        }
        view.setOnClickListener(new DebouncedClickListener(action, delay, unit));
    }
}
