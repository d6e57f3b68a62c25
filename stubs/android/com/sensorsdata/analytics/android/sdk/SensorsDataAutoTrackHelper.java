// Stand-in for the SensorsData SDK's click tracking, whose calls its build plugin leaves in the code.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public final class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        SensorsDataAPI.sharedInstance().track("$AppClick", new org.json.JSONObject());
    }
}
