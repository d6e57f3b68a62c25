/*
 * Checks CDWebViewActivity: the query parameters and JavaScript bridge a help page loads with, its
 * reaction to load errors and SSL errors, back and close, and the screen or flow each bridge call
 * leads to. A backend is started once for the class, and the signed-in user is cleared after each
 * test. open builds the web screen from a started intent, and page first opens the help URL
 * through NdActionUtil from a new MainActivity. Page events are driven by calling the WebView's
 * registered clients directly through the Robolectric shadow, which records loadUrl calls but does
 * not run a page.
 */
package com.tormelin.ereader.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebViewClient
import android.widget.TextView
import app.support.ReadRecordEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tormelin.app.ereader.R
import com.tormelin.component.customservice.CDCustomService
import com.tormelin.component.pointscenter.view.PointsCenterActivity
import com.tormelin.component.webviewcache.CDWebViewJsBridgeListener
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.business.CDLanguageUtil
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.pay.CoinShopActivity
import com.tormelin.ereader.pay.RechargeActivity
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.activity.BookListActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ReadBookActivity
import com.tormelin.ereader.ui.activity.VipTaskActivity
import com.tormelin.ereader.ui.activity.VipsMembershipActivity
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader.util.NdActionUtil
import kotlinx.android.synthetic.main.activity_webview.cdWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }

    /**
     * Computed again on each read.
     */
    private val helpUrl get() = ContactIntentHelper.helpCenterUrl()

    @After
    fun signOut() {
        UserManager.user = null
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(CDWebViewActivity::class.java, intent).setup().get()

    /** A page opened the way the app opens it, from a screen. */
    private fun page(): Pair<MainActivity, CDWebViewActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        NdActionUtil.handleAction(main, helpUrl)
        return main to open(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun helpPageOpensWithItsParametersAndTitle() {
        // The !! throws if no custom-service listener has been registered.
        CDCustomService.onCustomServiceListener!!.openHelpView()
        val web = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val view = shadowOf(web.cdWebView)
        val uri = Uri.parse(view.lastLoadedUrl)
        assertTrue(view.lastLoadedUrl.startsWith(helpUrl))
        // The loaded URL carries the app id and the current language id as query parameters.
        assertEquals(CDConstants.UNIQUE_APP_ID, uri.getQueryParameter("uniqueAppId"))
        assertEquals(CDLanguageUtil.getCurrentLangId(web).toString(), uri.getQueryParameter("langId"))
        assertTrue(view.getJavascriptInterface("CDJsBridge") is CDBizJsBridgeHandler)
        // The WebView stays invisible until the page has finished loading.
        assertEquals(View.INVISIBLE, web.cdWebView.visibility)

        // The page as the WebView gets it: its title, then the end of the load.
        val title = Regex("<title>(.*)</title>").find(URL(view.lastLoadedUrl).readText())!!.groupValues[1]
        view.webChromeClient.onReceivedTitle(web.cdWebView, title)
        // The title arrives before the finish, matching the order the test gives the clients.
        view.webViewClient.onPageFinished(web.cdWebView, view.lastLoadedUrl)
        assertEquals("Help center", web.findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals(View.VISIBLE, web.cdWebView.visibility)
        assertEquals(View.GONE, web.findViewById<View>(R.id.loadingContainer).visibility)
    }

    @Test
    fun loadErrorShowsErrorViewAndEachSslErrorAsks() {
        val web = page().second
        val client = shadowOf(web.cdWebView).webViewClient
        client.onReceivedError(web.cdWebView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", helpUrl)
        // An error followed by the finish keeps the error view up and the WebView invisible.
        client.onPageFinished(web.cdWebView, helpUrl)
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.loadingErrorView).visibility)
        assertEquals(web.getString(R.string.web_view_error_text), web.findViewById<TextView>(R.id.loadingStatusTextView).text.toString())
        assertEquals(View.INVISIBLE, web.cdWebView.visibility)
        // The error is also tracked; the last event's name must start with WebViewError.
        assertTrue(SensorsDataAPI.sharedInstance().trackedEvents.last().startsWith("WebViewError"))

        var proceeded = 0
        var cancelled = 0
        // Counts the handler's answers instead of passing them on.
        val handler = object : SslErrorHandler() {
            override fun proceed() {
                proceeded++
            }

            override fun cancel() {
                cancelled++
            }
        }
        // One fixed error is raised each time with a placeholder certificate.
        val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", "c", "d"), helpUrl)
        // Raises the error, clicks the given dialog button and returns that dialog.
        fun answer(button: Int): androidx.appcompat.app.AlertDialog {
            client.onReceivedSslError(web.cdWebView, handler, error)
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.getButton(button).performClick()
            StartApp.settle()
            return dialog
        }
        // An accepted error does not let the next one through unasked; a refusal holds.
        val accepted = answer(android.content.DialogInterface.BUTTON_POSITIVE)
        val refused = answer(android.content.DialogInterface.BUTTON_NEGATIVE)
        // Each error gets its own dialog, so an earlier answer is not reused.
        assertNotEquals(accepted, refused)
        // After the refusal this third error is cancelled without a new dialog. The counts go
        // proceed 1 and cancel 1 after the first two answers, then cancel 2 here, while the latest
        // dialog is still the refused one.
        client.onReceivedSslError(web.cdWebView, handler, error)
        assertEquals(1 to 2, proceeded to cancelled)
        assertEquals(refused, ShadowDialog.getLatestDialog())
    }

    @Test
    fun backGoesBackInThePageThenCloseAndBackFinish() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The page is started for a result with request code 7, and closing must set RESULT_OK.
        CDWebViewActivity.startForResult(main, helpUrl, 7)
        val web = open(shadowOf(main).nextStartedActivity)
        val view = shadowOf(web.cdWebView)
        // With history reported, back must call goBack once and keep the page open.
        view.setCanGoBack(true)
        web.findViewById<View>(R.id.backBtn).performClick()
        assertEquals(1, view.goBackInvocations)
        assertFalse(web.isFinishing)
        web.findViewById<View>(R.id.closeBtn).performClick()
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)

        // With no page to go back to, back closes; no result was asked for.
        val plain = page().second
        plain.findViewById<View>(R.id.backBtn).performClick()
        assertTrue(plain.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).resultCode)
    }

    @Test
    fun everyBridgeCallReachesItsScreenOrFlow() {
        val web = page().second
        val bridge = shadowOf(web.cdWebView).getJavascriptInterface("CDJsBridge") as CDWebViewJsBridgeListener
        // Each such call must return null. The function then returns the next activity the page
        // started, or null if it started none.
        fun opened(name: String, args: String = "{}"): Intent? {
            assertNull(bridge.call(name, args))
            StartApp.settle()
            return shadowOf(web).nextStartedActivity
        }
        fun screen(name: String, args: String = "{}") = opened(name, args)!!.component!!.className
        // Picks out the single extra of type ReadIntentionData among all the intent's extras.
        fun reading(args: String): ReadIntentionData {
            val intent = opened("readBook", args)!!
            assertEquals(ReadBookActivity::class.java.name, intent.component!!.className)
            return intent.extras!!.let { e -> e.keySet().map { e.get(it) } }.filterIsInstance<ReadIntentionData>().single()
        }

        assertEquals(BookDetailActivity::class.java.name, screen("ndAction", """{"action":"ndaction:showbookdetail(1001)"}"""))
        val detail = opened("showBookDetail", """{"bookId":"1002"}""")!!
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getStringExtra("bookList")!!.contains("1002"))
        assertEquals(helpUrl, opened("openWebView", """{"url":"$helpUrl"}""")!!.getStringExtra("url"))
        val list = opened("showBookList", """{"listName":"Hot","listId":"7","categoryId":"","categoryName":"","showHeader":true}""")!!
        assertEquals(BookListActivity::class.java.name to "7", list.component!!.className to list.getStringExtra("listId"))
        assertEquals(PointsCenterActivity::class.java.name, screen("showPointsCenter"))
        assertEquals(VipsMembershipActivity::class.java.name, screen("showVipMembership"))
        assertEquals(VipTaskActivity::class.java.name, screen("showVipTask"))
        // withIndex gives the expected recharge tabs 0, 1 and 2 in order; -1 shows that the extra
        // is missing.
        for ((tab, name) in listOf("showRechargeCoin", "showRechargeSignCard", "showRechargeVipsCard").withIndex()) {
            val recharge = opened(name)!!
            assertEquals(RechargeActivity::class.java.name to tab, recharge.component!!.className to recharge.getIntExtra("tabIndex", -1))
        }

        // Reading: the explicit chapter, else the saved record, else the start.
        val explicit = reading("""{"bookId":"1003","chapterIndex":3,"pageIndex":2}""")
        assertEquals(3 to 2, explicit.chapterIndex to explicit.pageIndex)
        // A saved record for book 1004 is read back below as chapter c5, index 5, page 4.
        BookDataManager.saveReadRecord(ReadRecordEntity("1004", "", 5, 4, "c5", "", 0))
        val saved = reading("""{"bookId":"1004"}""")
        assertEquals(Triple("c5", 5, 4), Triple(saved.chapterId, saved.chapterIndex, saved.pageIndex))
        val fresh = reading("""{"bookId":"1005"}""")
        assertEquals(0 to 0, fresh.chapterIndex to fresh.pageIndex)

        // Paying: a blank item opens the recharge center; items and subscriptions go to Play, unpaid here.
        assertEquals(RechargeActivity::class.java.name, screen("pay", """{"itemId":" "}"""))
        val toasts = ShadowToast.shownToastCount()
        assertNull(opened("pay", """{"itemId":"coins_500","itemType":"1","price":"4.99","title":"500 Coins"}"""))
        assertNull(opened("paySubs", """{"itemId":"vip_month","itemType":"2","price":"9.99","title":"VIP","period":"1","periodUnit":"M"}"""))
        // Neither payment starts a screen, each shows one toast, and the latest toast is the
        // pay-failed text.
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        assertEquals(web.getString(com.tormelin.ereader3.ru.R.string.pay_failed), ShadowToast.getTextOfLatestToast())

        // The VIP pay view: nothing without a user, the dialog for others, the coin shop for coin-shop users.
        assertNull(opened("showVipPayView", """{"type":1}"""))
        UserManager.user = User()
        opened("showVipPayView", """{"type":1}""")
        // For a user who is not a coin-shop user, the VIP dialog fragment is added under this tag.
        assertTrue(web.supportFragmentManager.findFragmentByTag("vipsBuyDialogFragment") != null)
        UserManager.user = User().apply { coinShopUser = 1 }
        assertEquals(CoinShopActivity::class.java.name, screen("showVipPayView", """{"type":1}"""))

        // The title bar, and calls that open nothing.
        assertEquals("true", bridge.call("nativeTitleBarVisible", """{"visible":false}"""))
        assertEquals(View.GONE, web.findViewById<View>(R.id.commonToolbarRootView).visibility)
        bridge.call("nativeTitleBarVisible", """{"visible":true}""")
        assertEquals(View.VISIBLE, web.findViewById<View>(R.id.commonToolbarRootView).visibility)
        assertNull(opened("enableNativePullToRefresh"))
        assertNull(opened("shareToFacebook", """{"text":"hi"}"""))
        // These calls neither start a screen nor close the page.
        assertFalse(web.isFinishing)

        // The shelf and the store switch MainActivity's tab and leave the page.
        val shelf = opened("showBookshelf")!!
        assertEquals(MainActivity::class.java.name, shelf.component!!.className)
        assertTrue(web.isFinishing)
        // A fresh page is needed because the previous one has finished; closePage with null
        // arguments must still finish it.
        val close = page().second
        (shadowOf(close.cdWebView).getJavascriptInterface("CDJsBridge") as CDWebViewJsBridgeListener).call("closePage", null)
        assertTrue(close.isFinishing)
    }
}
