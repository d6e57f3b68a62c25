// Stand-in for the Tapjoy SDK: the connection's callback, kept by the API after a connect.
package com.tapjoy;

import android.content.Context;

public class ConnectCallback {
    public final Context context;

    public ConnectCallback(Context context) {
        this.context = context;
    }
}
