// Stand-in for a Tapjoy SDK internal: the link from an event to the one before it.
package com.tapjoy.internal;

public final class PreviousEvent {
    public final EventType type;
    public final String name;
    public final long time;

    PreviousEvent(Builder builder) {
        type = builder.type;
        name = builder.name;
        time = builder.time;
    }

    public static final class Builder {
        public EventType type;
        public String name;
        public long time;

        public PreviousEvent build() {
            return new PreviousEvent(this);
        }
    }
}
