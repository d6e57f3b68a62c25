// Stand-in for a Tapjoy SDK internal: name and version of an SDK.
package com.tapjoy.internal;

public final class SdkInfo {
    public final String name;
    public final String version;

    public SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
