// Stand-in for a Tapjoy SDK internal: device, app and user facts every event carries.
package com.tapjoy.internal;

public final class CommonInfo {
    public final String device;
    public final String app;
    public final String user;

    public CommonInfo(String device, String app, String user) {
        this.device = device;
        this.app = app;
        this.user = user;
    }
}
