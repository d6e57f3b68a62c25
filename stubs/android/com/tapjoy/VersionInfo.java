// Stand-in for the Tapjoy SDK: the SDK version, which the API reports.
package com.tapjoy;

import com.tapjoy.internal.TapjoyApi;

public final class VersionInfo {
    public static String getVersion() {
        return TapjoyApi.getInstance().getVersion();
    }
}
