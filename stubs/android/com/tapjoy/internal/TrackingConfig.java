// Stand-in for a Tapjoy SDK internal: tracking settings.
package com.tapjoy.internal;

public final class TrackingConfig {
    public static boolean uploadCustomEventsImmediately;
}
