// Stand-in for the Tapjoy SDK: an error in how the app uses the SDK.
package com.tapjoy;

public class TapjoyIntegrationException extends TapjoyException {
    public TapjoyIntegrationException(String message) {
        super(message);
    }
}
