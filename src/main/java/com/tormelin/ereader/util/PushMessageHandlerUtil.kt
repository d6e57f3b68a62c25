/*
 * Turns a PushMessage into a notification. handle makes sure the channel exists, builds an intent
 * to MainActivity that carries the message's action, and posts a notification whose tap delivers
 * that intent.
 */
package com.tormelin.ereader.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.tormelin.ereader.push.base.PushMessage
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader3.ru.R

/**
 * Shows a received push as a notification that opens the app and runs the push's action.
 */
object PushMessageHandlerUtil {
    private const val CHANNEL_ID = "push"

    fun handle(context: Context, message: PushMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists leaves it in place, so this can run for every
        // message.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_ACTION, message.action)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(message.title)
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE)
            )
            .build()
        manager.notify(message.hashCode(), notification)
    }
}
