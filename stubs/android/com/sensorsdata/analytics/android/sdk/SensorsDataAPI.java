// Stand-in for the SensorsData analytics SDK (not served by the registry): it records the events
// that the app tracks in memory instead of sending them.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final List<String> events = new ArrayList<>();
    private boolean started;

    public static void startWithContext(Context context, boolean debug) {
        INSTANCE.started = true;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /** Records the event as "name properties" while the SDK is started. */
    public synchronized void track(String event, JSONObject properties) {
        if (started) {
            events.add(event + " " + properties);
        }
    }

    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
