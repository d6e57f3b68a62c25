// Stand-in for the Tapjoy SDK: a logged error with its kind.
package com.tapjoy;

public class TapjoyErrorMessage {
    public enum ErrorType { INTEGRATION_ERROR, SDK_ERROR }

    public final ErrorType type;
    public final String message;

    public TapjoyErrorMessage(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Type=" + type + ";Message=" + message;
    }
}
