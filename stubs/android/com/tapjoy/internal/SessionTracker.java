// Stand-in for a Tapjoy SDK internal: automatic session tracking; records when the session started.
package com.tapjoy.internal;

import android.content.Context;

public final class SessionTracker {
    public static long startTime;

    public static void start(Context context) {
        startTime = System.currentTimeMillis();
    }
}
