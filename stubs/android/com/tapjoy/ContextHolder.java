// Stand-in for the Tapjoy SDK: holds the application context of the last connect.
package com.tapjoy;

import android.content.Context;

public final class ContextHolder {
    public static Context context;

    public static void setContext(Context value) {
        context = value.getApplicationContext();
    }
}
