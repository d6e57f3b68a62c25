/*
 * Forwards Firebase Cloud Messaging callbacks to PushManager: non-empty refreshed tokens are
 * registered, and each message's data map is serialized to JSON with Gson before being handed off.
 */
package com.tormelin.ereader.push.firebase

import com.tormelin.ereader.push.base.PushManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

class CDFirebaseMessagingService:FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        if (token.isNotEmpty()) {
            // Passes 2, the same value FirebasePushInstance returns as its pushType.
            PushManager.registerToken(token, 2)
        }
    }

    /**
     * Messages whose data is null or empty are dropped before any parsing.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        if (message.data.isNullOrEmpty()) {
            return
        }
        try {
            val json = Gson().toJson(message.data)
            PushManager.handleReceivedPushMessage(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

}
