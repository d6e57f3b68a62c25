/*
 * The signed-in user as the server sends it, stored and read back as JSON. The string fields start
 * as "", so a JSON object without them leaves them empty rather than null. VIP details sit in a
 * nested UserVipInfo.
 */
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
    /**
     * Kept as the server's number. isCoinShopUser reads only 1 as true.
     */
    public int coinShopUser;
    public UserVipInfo vipInfo = new UserVipInfo();
    public String account = "";
    public int money;
    public int giftMoney;
    public boolean showNewPeople;
    public String phone = "";
    public String email = "";
    public boolean emailBound;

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

    public boolean isEmailBound() {
        return emailBound;
    }

    public boolean isCoinShopUser() {
        return coinShopUser == 1;
    }
}
