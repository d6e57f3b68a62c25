// Stand-in for a Tapjoy SDK internal: text checks.
package com.tapjoy.internal;

public final class TextUtil {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
