// Stand-in for Play services' Task (Firebase Messaging's result type, not served by the registry):
// a result that completes once, then calls its listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private T result;

    public synchronized boolean isSuccessful() {
        return successful;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            notify(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Completes the task, successfully when the result is not null. */
    public synchronized void complete(T value) {
        result = value;
        successful = value != null;
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            notify(listener);
        }
        listeners.clear();
    }

    private void notify(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
