// Stand-in for the Tapjoy SDK: the session's callback, kept by the API after a connect.
package com.tapjoy;

import android.content.Context;

public class SessionCallback {
    public final Context context;

    public SessionCallback(Context context) {
        this.context = context;
    }
}
