// Stand-in for the Tapjoy SDK's log: errors always go to the Android log, the rest when enabled.
package com.tapjoy;

import android.util.Log;

public final class TapjoyLogger {
    public static boolean loggingEnabled;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void error(String tag, TapjoyErrorMessage message) {
        Log.e(tag, message.toString());
    }

    public static void warn(String tag, String message) {
        if (loggingEnabled) Log.w(tag, message);
    }

    public static void info(String tag, String message) {
        if (loggingEnabled) Log.i(tag, message);
    }
}
