// Stand-in for Firebase Messaging (not served by the registry): the device's token is made once,
// in the background, as the real service hands one out.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private Task<String> token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            Task<String> task = new Task<>();
            token = task;
            new Thread(() -> task.complete(UUID.randomUUID().toString().replace("-", ""))).start();
        }
        return token;
    }
}
