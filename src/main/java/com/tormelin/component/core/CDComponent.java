/*
 * Process-wide holder that the components read host settings from. init stores the application
 * context and a configs object in static fields, and getInstance hands back that single instance.
 * Most getters pass a configs field through, while the screen, version and Android id getters
 * query the stored context on each call. init must run before getInstance or any getter that reads
 * the context, or they see null.
 */
package com.tormelin.component.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * The components' view of the host app: its configs, and the device fields read from the context.
 */
public class CDComponent {
    /**
     * Static and set by init; the StaticFieldLeak lint check is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private static CDComponent instance;
    private final CDComponentConfigs configs;

    private CDComponent(CDComponentConfigs configs) {
        this.configs = configs;
    }

    public static void init(Context context, CDComponentConfigs configs, boolean debug) {
        CDComponent.context = context;
        // Each call replaces the instance, so a later init swaps in new configs for every caller
        // of getInstance.
        instance = new CDComponent(configs);
    }

    public static CDComponent getInstance() {
        return instance;
    }

    public CDComponentConfigs getConfigs() {
        return configs;
    }

    public String getAppId() {
        return configs.appId;
    }

    public String getAppKey() {
        return configs.appKey;
    }

    public String getProductX() {
        return configs.productX;
    }

    public String getCoreVersion() {
        return configs.coreVersion;
    }

    public int getLangId() {
        return configs.langId;
    }

    public String getChannel() {
        return configs.channel;
    }

    public String getGuid() {
        return configs.guid;
    }

    public String getSid() {
        return configs.sid;
    }

    public String getUserId() {
        return configs.userId;
    }

    public String getUserNickname() {
        return configs.userNickname;
    }

    public String getUserHeadUrl() {
        return configs.userHeadUrl;
    }

    public String getUserHeadFrameUrl() {
        return configs.userHeadFrameUrl;
    }

    public String getHttpBaseUrl() {
        return configs.httpBaseUrl;
    }

    public String getServerProtocolVersion() {
        return configs.serverProtocolVersion;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getAppVersion() {
        // Any lookup failure, such as a missing package, yields an empty string rather than an
        // exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's platform, as the server names it. */
    public String getMt() {
        return "android";
    }

    public String getAndroidId() {
        // Settings may return null; callers always get a string, which is empty when the id is
        // unset.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id: none, as this build has no ads service to ask. */
    public String getGaid() {
        return "";
    }
}
