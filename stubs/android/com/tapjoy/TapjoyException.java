// Stand-in for the Tapjoy SDK: an error inside the SDK.
package com.tapjoy;

public class TapjoyException extends Exception {
    public TapjoyException(String message) {
        super(message);
    }
}
