// Stand-in for a Tapjoy SDK internal: where events go. The writer keeps them in memory until
// flushed; the optional uploader takes the written events (plain: no network).
package com.tapjoy.internal;

import java.util.ArrayList;
import java.util.List;

public final class EventSink {
    public final Writer writer = new Writer();
    public final Uploader uploader;
    public boolean uploadPending;

    public EventSink(Uploader uploader) {
        this.uploader = uploader;
    }

    /** Uploads now, or leaves the upload pending for the next immediate one. */
    public void scheduleUpload(boolean immediately) {
        if (!immediately) {
            uploadPending = true;
            return;
        }
        uploadPending = false;
        uploader.upload(new ArrayList<>(writer.events));
        writer.events.clear();
    }

    public interface Uploader {
        void upload(List<Event> events);
    }

    public static final class Writer {
        public final List<Event> events = new ArrayList<>();
        public final List<Event> flushed = new ArrayList<>();

        public void write(Event event) {
            events.add(event);
        }

        public void flush() {
            flushed.addAll(events);
            events.clear();
        }
    }
}
