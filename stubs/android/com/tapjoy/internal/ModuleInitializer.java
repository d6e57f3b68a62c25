// Stand-in for a Tapjoy SDK internal: module set-up before the API exists; no modules here.
package com.tapjoy.internal;

public final class ModuleInitializer {
    public static void initialize() {
    }
}
