// Stand-in for the SensorsData SDK's marker of instrumented click handlers.
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataInstrumented {
}
