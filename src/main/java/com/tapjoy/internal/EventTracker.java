/*
 * Builds analytics events for campaign clicks, views, impressions, usage summaries and app bootup,
 * and hands each one to a sink that writes it and then either schedules an upload or flushes.
 * Every track method gets its builder from newEvent, which stamps type, name, time and the store's
 * shared device, app and user info, and ends in dispatch. Dispatch is synchronized and owns the
 * shared state: the running sequence number and the pending record of the last non-usage event.
 */
package com.tapjoy.internal;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventTracker {
    public final EventSink sink;
    public final TrackingStore store;

    // Type, name and time of the last non-usage event; attached to the next one
    public final PreviousEvent.Builder pending = new PreviousEvent.Builder();

    /**
     * Elapsed realtime taken when trackBootup runs; it stays 0 until then.
     */
    public long bootupElapsedRealtime;
    /**
     * Next number for non-usage events; it starts at 1 and is only advanced inside synchronized
     * dispatch.
     */
    public int sequence = 1;

    public EventTracker(TrackingStore store, EventSink sink) {
        this.store = store;
        this.sink = sink;
    }

    public final void trackClick(Map<String, Object> params, String region) {
        Event.Builder newEvent = newEvent(EventType.CAMPAIGN, "click");
        // Copied so that adding the region key leaves the caller's map unchanged.
        Map<String, Object> clickParams = new LinkedHashMap<>(params);
        clickParams.put("region", region);
        newEvent.params = ParamsEncoder.encode(clickParams);
        dispatch(newEvent);
    }

    public final void trackView(Map<String, Object> params, long duration) {
        Event.Builder newEvent = newEvent(EventType.CAMPAIGN, "view");
        newEvent.duration = duration;
        if (params != null) {
            newEvent.params = ParamsEncoder.encode(params);
        }
        dispatch(newEvent);
    }

    public final void trackImpression(Map<String, Object> params) {
        Event.Builder newEvent = newEvent(EventType.CAMPAIGN, "impression");
        if (params != null) {
            newEvent.params = ParamsEncoder.encode(params);
        }
        dispatch(newEvent);
    }

    public final void trackUsage(String name, String dimensions, int count, long firstTime, long lastTime, Map<String, Long> values) {
        Event.Builder newEvent = newEvent(EventType.USAGES, name);
        newEvent.dimensions = dimensions;
        newEvent.count = count;
        newEvent.firstTime = firstTime;
        newEvent.lastTime = lastTime;
        if (values != null) {
            for (Map.Entry<String, Long> entry : values.entrySet()) {
                // Each map entry becomes one UsageValue, in the map's iteration order.
                newEvent.values.add(new UsageValue(entry.getKey(), entry.getValue()));
            }
        }
        dispatch(newEvent);
    }

    public final synchronized void dispatch(Event.Builder builder) {
        // Usage events are neither numbered nor linked to the previous event
        if (builder.type != EventType.USAGES) {
            builder.sequence = this.sequence++;
            PreviousEvent.Builder previous = this.pending;
            // The first non-usage event has no pending type, so it gets no previous link: bootup
            // gets sequence 1 and no link, and a following click gets sequence 2 and a link to
            // bootup.
            if (previous.type != null) {
                builder.previous = previous.build();
            }
            // Updated only after the previous link is built, so this event never links to itself.
            this.pending.type = builder.type;
            this.pending.name = builder.name;
            this.pending.time = builder.time;
        }
        EventSink eventSink = this.sink;
        Event event = builder.build();
        try {
            eventSink.writer.write(event);
        } catch (Exception e) {
            // The sequence number is already used and pending already points at this event, so a
            // failed write leaves a gap in the numbering and skips both upload and flush.
            return;
        }
        if (eventSink.uploader != null) {
            // Non-custom events always pass true, and custom events pass true only when the config
            // flag is set.
            if (TrackingConfig.uploadCustomEventsImmediately || event.type != EventType.CUSTOM) {
                eventSink.scheduleUpload(true);
            } else {
                eventSink.scheduleUpload(false);
            }
        } else {
            eventSink.writer.flush();
        }
    }

    public final void trackBootup() {
        LaunchInfo launchInfo = this.store.getLaunchInfo();
        // The lock keeps the read, increment and write of the launch count together; a stored 4
        // becomes 5 in both preferences and in-memory state.
        synchronized (this.store) {
            int launchCount = this.store.preferences.launchCount.get() + 1;
            this.store.preferences.launchCount.set(launchCount);
            this.store.state.launchCount = launchCount;
        }
        Event.Builder newEvent = newEvent(EventType.APP, "bootup");
        this.bootupElapsedRealtime = SystemClock.elapsedRealtime();
        if (launchInfo != null) {
            newEvent.launchInfo = launchInfo;
        }
        dispatch(newEvent);
    }

    public final Event.Builder newEvent(EventType type, String name) {
        CommonInfo info = this.store.getCommonInfo();
        Event.Builder builder = new Event.Builder();
        builder.instanceId = TrackingStore.instanceId;
        builder.type = type;
        builder.name = name;
        // With a synced server clock, time is server time and local wall time goes in systemTime;
        // otherwise time is local wall time paired with elapsedRealtime.
        if (ServerClock.isSynced()) {
            builder.time = ServerClock.currentTimeMillis();
            builder.systemTime = System.currentTimeMillis();
        } else {
            builder.time = System.currentTimeMillis();
            builder.elapsedRealtime = SystemClock.elapsedRealtime();
        }
        builder.device = info.device;
        builder.app = info.app;
        builder.user = info.user;
        return builder;
    }
}
