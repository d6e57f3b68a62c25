// Stand-in for a Tapjoy SDK internal: the activity that SDK content shows over.
package com.tapjoy.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityTracker {
    public static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setActivity(Activity value) {
        activity = new WeakReference<>(value);
    }
}
