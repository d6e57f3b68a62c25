/*
 * Fluent settings bag: each setter stores one field and returns this so the calls chain, and
 * CDComponent reads the package-private fields directly. String fields start empty rather than
 * null, so unset values read as empty strings, and langId starts at 0.
 */
package com.tormelin.component.core;

/**
 * The settings the host app hands to the components: app, device and user fields and the server.
 */
public class CDComponentConfigs {
    /**
     * The empty defaults hold only until a setter runs; passing null to a setter stores null, so
     * readers such as CDComponent.getAppId may then return null.
     */
    String appId = "";
    String appKey = "";
    String productX = "";
    String coreVersion = "";
    /**
     * As an int field it defaults to 0 when setLangId is never called.
     */
    int langId;
    String channel = "";
    String guid = "";
    String xguid = "";
    String sid = "";
    String userId = "";
    String userNickname = "";
    String userHeadUrl = "";
    String userHeadFrameUrl = "";
    String httpBaseUrl = "";
    String serverProtocolVersion = "";

    /**
     * Returns the same object, so a chain like new CDComponentConfigs().setAppId(a).setAppKey(b)
     * fills one instance, which is then passed to CDComponent.init.
     */
    public CDComponentConfigs setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CDComponentConfigs setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public CDComponentConfigs setProductX(String productX) {
        this.productX = productX;
        return this;
    }

    public CDComponentConfigs setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
        return this;
    }

    public CDComponentConfigs setLangId(int langId) {
        this.langId = langId;
        return this;
    }

    public CDComponentConfigs setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public CDComponentConfigs setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public CDComponentConfigs setXguid(String xguid) {
        this.xguid = xguid;
        return this;
    }

    public CDComponentConfigs setSid(String sid) {
        this.sid = sid;
        return this;
    }

    public CDComponentConfigs setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CDComponentConfigs setUserNickname(String userNickname) {
        this.userNickname = userNickname;
        return this;
    }

    public CDComponentConfigs setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
        return this;
    }

    public CDComponentConfigs setUserHeadFrameUrl(String userHeadFrameUrl) {
        this.userHeadFrameUrl = userHeadFrameUrl;
        return this;
    }

    public CDComponentConfigs setHttpBaseUrl(String httpBaseUrl) {
        this.httpBaseUrl = httpBaseUrl;
        return this;
    }

    /**
     * The order of setter calls does not matter, since each setter touches only its own field.
     */
    public CDComponentConfigs setServerProtocolVersion(String serverProtocolVersion) {
        this.serverProtocolVersion = serverProtocolVersion;
        return this;
    }
}
