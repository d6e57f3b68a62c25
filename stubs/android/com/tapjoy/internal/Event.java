// Stand-in for a Tapjoy SDK internal: one tracking event.
package com.tapjoy.internal;

import java.util.ArrayList;
import java.util.List;

public final class Event {
    public final EventType type;
    public final String name;
    public final int sequence;
    public final PreviousEvent previous;
    public final long time;
    public final long systemTime;
    public final long elapsedRealtime;
    public final String instanceId;
    public final String params;
    public final long duration;
    public final String dimensions;
    public final int count;
    public final long firstTime;
    public final long lastTime;
    public final List<UsageValue> values;
    public final LaunchInfo launchInfo;
    public final String device;
    public final String app;
    public final String user;

    Event(Builder builder) {
        type = builder.type;
        name = builder.name;
        sequence = builder.sequence;
        previous = builder.previous;
        time = builder.time;
        systemTime = builder.systemTime;
        elapsedRealtime = builder.elapsedRealtime;
        instanceId = builder.instanceId;
        params = builder.params;
        duration = builder.duration;
        dimensions = builder.dimensions;
        count = builder.count;
        firstTime = builder.firstTime;
        lastTime = builder.lastTime;
        values = builder.values;
        launchInfo = builder.launchInfo;
        device = builder.device;
        app = builder.app;
        user = builder.user;
    }

    public static final class Builder {
        public EventType type;
        public String name;
        public int sequence;
        public PreviousEvent previous;
        public long time;
        public long systemTime;
        public long elapsedRealtime;
        public String instanceId;
        public String params;
        public long duration;
        public String dimensions;
        public int count;
        public long firstTime;
        public long lastTime;
        public final List<UsageValue> values = new ArrayList<>();
        public LaunchInfo launchInfo;
        public String device;
        public String app;
        public String user;

        public Event build() {
            return new Event(this);
        }
    }
}
