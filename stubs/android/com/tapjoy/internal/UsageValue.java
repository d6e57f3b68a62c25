// Stand-in for a Tapjoy SDK internal: one named value of a usage event.
package com.tapjoy.internal;

public final class UsageValue {
    public final String name;
    public final Long value;

    public UsageValue(String name, Long value) {
        this.name = name;
        this.value = value;
    }
}
