/*
 * Robolectric tests of the rewarded and interstitial ad loaders, the Tapjoy connect and placement
 * calls, and the Tapjoy event tracker, run against the backend StartApp starts once for the class.
 * Callbacks append strings to the events list, and each test compares the whole list, so both the
 * order and the count of callbacks are checked. Work that completes later runs only inside
 * StartApp.settle(), so each test triggers loads or connects, settles, and then asserts.
 */
package app

import android.app.Activity
import android.content.ContextWrapper
import android.util.Base64
import adcore.AdConfig
import adcore.AdErrors
import adcore.InterstitialAdCallback
import adcore.RewardedAdCallback
import adevents.AdHandler
import adevents.AdLoadCallback
import adunits.AdUnit
import app.ads.InterstitialAdLoader
import app.ads.RewardedAdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.tapjoy.BootstrapParams
import com.tapjoy.ConnectListener
import com.tapjoy.internal.EventSink
import com.tapjoy.internal.EventTracker
import com.tapjoy.internal.EventType
import com.tapjoy.internal.TapjoyApi
import com.tapjoy.internal.TapjoyBootstrap
import com.tapjoy.internal.TrackingStore
import com.tormelin.ereader.host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.Hashtable

@RunWith(RobolectricTestRunner::class)
class AdsTapjoyTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit 4 builds a new instance for each test method, so this list starts empty in every test.
     */
    private val events = ArrayList<String>()
    /**
     * Errors reported through the handler show up as "error <code>". Showing before any load lands
     * here, not in onRewardedAdFailedToShow.
     */
    private val handler = AdHandler { events.add("error ${it.code}") }
    /**
     * Passed to loadAd. In both ad tests it fires right after the ad callback's own onLoaded
     * entry.
     */
    private val loaded = AdLoadCallback { events.add("handler loaded") }
    private val rewarded = object : RewardedAdCallback {
        override fun onRewardedAdLoaded() { events.add("loaded") }
        override fun onRewardedAdFailedToLoad(code: Int, message: String) { events.add("load failed $code") }
        override fun onUserEarnedReward() { events.add("reward") }
        override fun onRewardedAdOpened() { events.add("opened") }
        override fun onAdImpression() { events.add("impression") }
        override fun onRewardedAdFailedToShow(code: Int, message: String) { events.add("show failed $code") }
        override fun onRewardedAdClosed() { events.add("closed") }
    }

    @Test
    fun rewardedAdLoadsShowsRewardsAndFails() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loader = RewardedAdLoader(app, AdUnit("ca-app-pub-1/reward"), handler, AdConfig(), rewarded)
        // No ad is loaded yet, so this show produces only "error NOT_LOADED".
        loader.show(activity)
        loader.loadAd(AdRequest.Builder().build(), loaded)
        // Runs the pending load so that "loaded" and "handler loaded" are recorded before the next
        // show.
        StartApp.settle()
        loader.show(activity)
        // A loaded ad shows once. The first show yields opened, impression, reward and closed, and
        // this second show fails with ERROR_CODE_AD_REUSED.
        loader.show(activity)
        assertEquals(listOf("error ${AdErrors.NOT_LOADED}", "loaded", "handler loaded", "opened", "impression",
            "reward", "closed", "show failed ${FullScreenContentCallback.ERROR_CODE_AD_REUSED}"), events)

        events.clear()
        // An empty ad unit id fails the load with ERROR_CODE_INVALID_REQUEST, reported only
        // through onRewardedAdFailedToLoad: neither the handler nor the load callback records
        // anything.
        RewardedAdLoader(app, AdUnit(""), handler, AdConfig(), rewarded).loadAd(AdRequest.Builder().build(), loaded)
        StartApp.settle()
        assertEquals(listOf("load failed ${AdRequest.ERROR_CODE_INVALID_REQUEST}"), events)
    }

    @Test
    fun interstitialAdLoadsAndShows() {
        val callback = object : InterstitialAdCallback {
            override fun onAdLoaded() { events.add("loaded") }
            override fun onAdFailedToLoad(code: Int, message: String) { events.add("load failed") }
            override fun onAdOpened() { events.add("opened") }
            override fun onAdImpression() { events.add("impression") }
            override fun onAdFailedToShow(code: Int, message: String) { events.add("show failed") }
            override fun onAdClosed() { events.add("closed") }
        }
        val loader = InterstitialAdLoader(app, AdUnit("ca-app-pub-1/inter"), handler, AdConfig(), callback)
        loader.loadAd(AdRequest.Builder().build(), loaded)
        StartApp.settle()
        loader.show(Robolectric.buildActivity(Activity::class.java).setup().get())
        // The interstitial has no reward step; otherwise its order matches the rewarded ad.
        assertEquals(listOf("loaded", "handler loaded", "opened", "impression", "closed"), events)
    }

    /**
     * Shared by both Tapjoy tests. Each connect attempt ends in exactly one of these calls, after
     * settle().
     */
    private val connectListener = object : ConnectListener {
        override fun onConnectSuccess() { events.add("connected") }
        override fun onConnectFailure() { events.add("failed") }
    }

    @Test
    fun tapjoyConnectsAndCreatesPlacements() {
        val api = TapjoyApi.getInstance()
        // The bootstrap is built before connect, and the test keeps no reference to it.
        TapjoyBootstrap(BootstrapParams())
        val key = Base64.encodeToString("app-1:secret".toByteArray(), Base64.NO_WRAP)
        // connect returns true at once, but onConnectSuccess runs only after settle(), so events
        // stays empty until then.
        assertTrue(api.connect(app, key, Hashtable(mapOf("TJC_OPTION_ENABLE_LOGGING" to "true")), connectListener))
        StartApp.settle()
        assertEquals(listOf("connected"), events)
        assertTrue(api.isConnected)
        // Creating a placement with a null listener still gives it the requested name.
        assertEquals("offerwall", api.createPlacement("offerwall", null).name)
    }

    @Test
    fun tapjoyConnectFailures() {
        val api = TapjoyApi.getInstance()
        val unknownPackage = object : ContextWrapper(app) { override fun getPackageName() = "no.such.app" }
        val key = Base64.encodeToString("app-1:secret".toByteArray(), Base64.NO_WRAP)
        // The four rejected inputs are a null context, an empty key, a key in the wrong form, and
        // a context whose package name the package manager does not know. Each returns false.
        assertFalse(api.connect(null, key, null, connectListener))
        assertFalse(api.connect(app, "", null, connectListener))
        assertFalse(api.connect(app, "not-a-key", null, connectListener))
        assertFalse(api.connect(unknownPackage, key, null, connectListener))
        StartApp.settle()
        // Each failure calls onConnectFailure once after settle(), hence four entries.
        assertEquals(List(4) { "failed" }, events)
        // Each log message's type is the text between "Type=" and the next ";". The three bad
        // inputs log INTEGRATION_ERROR, and the unknown package logs SDK_ERROR, in call order.
        assertEquals(listOf("INTEGRATION_ERROR", "INTEGRATION_ERROR", "INTEGRATION_ERROR", "SDK_ERROR"),
            ShadowLog.getLogsForTag("TapjoyAPI").map { it.msg.substringAfter("Type=").substringBefore(";") })
    }

    @Test
    fun trackedEventsCarrySequenceAndPreviousLink() {
        val uploaded = ArrayList<com.tapjoy.internal.Event>()
        // The sink receives each batch the tracker uploads; this test collects them in order.
        val tracker = EventTracker(TrackingStore(app), EventSink { uploaded.addAll(it) })
        tracker.trackBootup()
        tracker.trackClick(mapOf("offer" to "a"), "top")
        tracker.trackUsage("reading", "book", 2, 1L, 2L, mapOf("pages" to 5L))
        tracker.trackView(null, 300)
        // Usage events get sequence 0 and do not advance the count. Bootup is 1, click is 2, and
        // the view after the usage event is 3.
        assertEquals(listOf("bootup" to 1, "click" to 2, "reading" to 0, "view" to 3), uploaded.map { it.name to it.sequence })
        val (bootup, click, usage, view) = uploaded
        assertNull(bootup.previous)
        // The click's previous link describes the bootup as an APP event carrying the bootup's
        // time.
        assertEquals(EventType.APP to bootup.time, click.previous.type to click.previous.time)
        assertNull(usage.previous)
        // The usage event has no previous link, and the view links back to the click, skipping the
        // usage event.
        assertEquals("click" to click.time, view.previous.name to view.previous.time)
        // Click params are the given map plus the region argument, serialised as JSON.
        assertEquals("{\"offer\":\"a\",\"region\":\"top\"}", click.params)
        // One trackBootup call counts one launch in the tracking store state.
        assertEquals(1, tracker.store.state.launchCount)
    }

    companion object {
        /**
         * Starts the backend once before the first test in this class.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
