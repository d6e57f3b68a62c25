// Stand-in for the Tapjoy SDK core (plain: no network). connect checks the app's package and the
// SDK key (Base64 of "<appId>:<secretKey>"), then reports success on the main thread.
package com.tapjoy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.Hashtable;

public final class TapjoyCore {
    public static String sdkType;
    public static String appId;

    public static String getPlatform() {
        return "android";
    }

    public static void setSdkType(String type) {
        sdkType = type;
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, ConnectListener listener)
            throws TapjoyIntegrationException, TapjoyException {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new TapjoyException("Unable to read the package " + context.getPackageName());
        }
        String[] parts;
        try {
            parts = new String(Base64.decode(sdkKey, Base64.DEFAULT), "UTF-8").split(":");
        } catch (Exception e) {
            parts = new String[0];
        }
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new TapjoyIntegrationException("The SDK key is not valid");
        }
        appId = parts[0];
        new Handler(Looper.getMainLooper()).post(listener::onConnectSuccess);
    }
}
