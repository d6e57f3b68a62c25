// Stand-in for a Tapjoy SDK internal: tracking state, with the launch count kept in preferences.
package com.tapjoy.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class TrackingStore {
    public static String instanceId = UUID.randomUUID().toString();

    public final Preferences preferences;
    public final State state = new State();
    public final CommonInfo commonInfo;
    public LaunchInfo launchInfo;

    public TrackingStore(Context context) {
        preferences = new Preferences(context.getSharedPreferences("tapjoy_tracking", Context.MODE_PRIVATE));
        commonInfo = new CommonInfo(Build.MODEL, context.getPackageName(), null);
    }

    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public static final class State {
        public int launchCount;
    }

    public static final class Preferences {
        public final IntPref launchCount;

        Preferences(SharedPreferences prefs) {
            launchCount = new IntPref(prefs, "launchCount");
        }
    }

    public static final class IntPref {
        private final SharedPreferences prefs;
        private final String key;

        IntPref(SharedPreferences prefs, String key) {
            this.prefs = prefs;
            this.key = key;
        }

        public int get() {
            return prefs.getInt(key, 0);
        }

        public void set(int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
