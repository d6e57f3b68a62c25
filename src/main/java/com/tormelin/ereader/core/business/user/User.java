package com.tormelin.ereader.core.business.user;

/**
 * The signed-in user as the server sends it.
 */
public class User {
    public long userId;
    public String nickname = "";
    public String headImgUrl = "";
    public String headFrameUrl = "";
    public String session = "";
    public int coinShopUser;
    public UserVipInfo vipInfo;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getHeadFrameUrl() {
        return headFrameUrl;
    }

    public String getSession() {
        return session;
    }

    public UserVipInfo getVipInfo() {
        return vipInfo;
    }

    public boolean isCoinShopUser() {
        return coinShopUser == 1;
    }
}
