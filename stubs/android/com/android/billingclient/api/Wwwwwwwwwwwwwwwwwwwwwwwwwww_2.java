// Stand-in for Play Billing's obfuscated internal that holds the client's result handler, which
// ServiceTask reads (not part of the published API).
package com.android.billingclient.api;

import billing.ResultHandler;

public class Wwwwwwwwwwwwwwwwwwwwwwwwwww_2 {
    public ResultHandler Wwwwwwwwwwwwwwwwww;

    public Wwwwwwwwwwwwwwwwwwwwwwwwwww_2(ResultHandler handler) {
        this.Wwwwwwwwwwwwwwwwww = handler;
    }
}
