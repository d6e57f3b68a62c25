// Stand-in for a Tapjoy SDK internal: argument checks.
package com.tapjoy.internal;

public final class Checks {
    public static String checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
