/*
 * Tests how Firebase messaging reaches the app: device tokens are registered with the test
 * backend, and data messages are shown as notifications. deliver starts CDFirebaseMessagingService
 * with an intent carrying the message and then settles, so the service has handled the message by
 * the time deliver returns. Notifications are read through Robolectric's shadow
 * NotificationManager, which records each one posted.
 */
package com.tormelin.ereader.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.FirebaseMessagingService
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.push.firebase.CDFirebaseMessagingService
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun deliver(intent: Intent) {
        // The service is created and then given the intent through onStartCommand, with no flags
        // and start id 1.
        Robolectric.buildService(CDFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        StartApp.settle()
    }

    @Test
    fun tokensAreRegisteredWithTheBackend() {
        // The firebase channel that start-up creates registers the device's token.
        assertTrue(StartApp.settleUntil { StartApp.backend.push.tokens.any { it.startsWith("2:") && it.length > 10 } })
        // A token delivered through ACTION_NEW_TOKEN is stored with the same "2:" prefix as the
        // token registered at start-up, and it is appended last.
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fresh-token"))
        assertEquals("2:fresh-token", StartApp.backend.push.tokens.last())
    }

    @Test
    fun dataMessageIsShownAndEmptyOneDropped() {
        // A messaging event with no title or content posts no notification.
        deliver(Intent("com.google.firebase.MESSAGING_EVENT"))
        assertTrue(notifications.isEmpty())
        deliver(
            Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "New chapter")
                .putExtra("content", "Chapter 3 is out").putExtra("action", "ndaction:showbookdetail(1001)")
        )
        // single() also proves that the earlier empty message left no notification behind.
        val shown = notifications.single()
        assertEquals("New chapter", shadowOf(shown).contentTitle)
        assertEquals("Chapter 3 is out", shadowOf(shown).contentText)
        // Opening the notification opens the app, which runs the push's action.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get()
        assertEquals(BookDetailActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
