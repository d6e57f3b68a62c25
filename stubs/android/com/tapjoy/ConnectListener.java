// Stand-in for the Tapjoy SDK: told how a connect ended.
package com.tapjoy;

public interface ConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
