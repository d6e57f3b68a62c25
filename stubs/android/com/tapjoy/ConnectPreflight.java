// Stand-in for the Tapjoy SDK's step before a connect; the plain stand-in has nothing to prepare.
package com.tapjoy;

public final class ConnectPreflight {
    public static void run() {
    }
}
