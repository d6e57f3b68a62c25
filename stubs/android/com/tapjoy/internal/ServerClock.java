// Stand-in for a Tapjoy SDK internal: server time, known once an offset to the local clock is set.
package com.tapjoy.internal;

public final class ServerClock {
    public static Long offset;

    public static boolean isSynced() {
        return offset != null;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
