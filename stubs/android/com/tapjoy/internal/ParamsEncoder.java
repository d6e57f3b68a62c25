// Stand-in for a Tapjoy SDK internal: event parameters as JSON text.
package com.tapjoy.internal;

import org.json.JSONObject;

import java.util.Map;

public final class ParamsEncoder {
    public static String encode(Map<?, ?> params) {
        return new JSONObject(params).toString();
    }
}
