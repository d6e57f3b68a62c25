// Stand-in for the Tapjoy SDK's event optimizer (plain: it only records that it was started).
package com.tapjoy;

import android.content.Context;

public final class TJEventOptimizer {
    public static boolean initialized;

    public static void init(Context context) throws InterruptedException {
        initialized = true;
    }
}
