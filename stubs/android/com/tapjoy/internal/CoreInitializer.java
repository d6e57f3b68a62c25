// Stand-in for a Tapjoy SDK internal: core set-up before the API exists; nothing to set up here.
package com.tapjoy.internal;

public final class CoreInitializer {
    public static void initialize() {
    }
}
