/*
 * Exposes one JavaScript entry point that runs named native actions on the main thread and answers
 * the page. call builds a task, then either runs it at once on the main thread or posts it there
 * and blocks until it ends. dispatch reads the arguments each name needs and calls the matching
 * open method, and each of these does nothing or returns a default unless a subclass overrides it.
 */
package com.tormelin.component.webviewcache

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONObject
import java.util.concurrent.FutureTask

/**
 * The JavaScript interface a page calls: `window.CDJsBridge.call(name, argsJson)`. Each name runs the
 * method of the same name, on the main thread, with its arguments read from the JSON; a name not
 * listed goes to [unhandledJsBridgeRequest]. The call answers a JSON text, or null for nothing.
 */
abstract class CDWebViewJsBridgeListener {

    @JavascriptInterface
    fun call(name: String?, args: String?): String? {
        // The JSON is parsed inside the task, so malformed args come out of task.get() as an
        // ExecutionException, just like any exception thrown by a method.
        val task = FutureTask { dispatch(name, if (args.isNullOrBlank()) JSONObject() else JSONObject(args)) }
        // WebView calls interface methods on its own background thread. On the main thread the
        // task must run inline, since posting it and then waiting would block the very thread that
        // has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
        return task.get()
    }

    private fun dispatch(name: String?, json: JSONObject): String? {
        // A null name reaches the else branch. Absent keys take optString's "" and optInt's 0
        // unless a default is given, so {"bookId":"7"} for readBook calls readBook(json, "7", -1,
        // 0) and call answers null.
        when (name) {
            "closePage" -> closePage()
            "disableNativePullToRefresh" -> disableNativePullToRefresh()
            "enableNativePullToRefresh" -> enableNativePullToRefresh()
            "showBookshelf" -> showBookshelf()
            "showBookstore" -> showBookstore()
            "showPointsCenter" -> showPointsCenter()
            "showRechargeCoin" -> showRechargeCoin()
            "showRechargeSignCard" -> showRechargeSignCard()
            "showRechargeVipsCard" -> showRechargeVipsCard()
            "showVipMembership" -> showVipMembership()
            "showVipTask" -> showVipTask()
            "ndAction" -> ndAction(json, json.optString("action"))
            "nativeTitleBarVisible" -> return nativeTitleBarVisible(json.optBoolean("visible", true)).toString()
            "openWebView" -> openWebView(json, json.optString("url"))
            "pay" -> pay(json, json.optString("itemId"), json.optString("itemType"), json.optString("price"), json.optString("title"))
            "paySubs" -> paySubs(
                json, json.optString("itemId"), json.optString("itemType"), json.optString("price"),
                json.optString("title"), json.optString("period", "0"), json.optString("periodUnit"),
                json.optString("subscribeTitle"), json.optString("subscribeDesc"), json.optInt("discount")
            )
            "readBook" -> readBook(json, json.optString("bookId"), json.optInt("chapterIndex", -1), json.optInt("pageIndex"))
            "showBookDetail" -> showBookDetail(json, json.optString("bookId"))
            "showBookList" -> showBookList(
                json, json.optString("listName"), json.optString("listId"), json.optString("categoryId"),
                json.optString("categoryName"), json.optBoolean("showHeader")
            )
            "showVipPayView" -> showVipPayView(json, json.optInt("type"))
            else -> return unhandledJsBridgeRequest(name, json)?.let { JSONObject(it).toString() }
        }
        // Only nativeTitleBarVisible and a non-null unhandled map answer the page, and every other
        // name gets null.
        return null
    }

    open fun closePage() {}
    open fun disableNativePullToRefresh() {}
    open fun enableNativePullToRefresh() {}
    open fun showBookshelf() {}
    open fun showBookstore() {}
    open fun showPointsCenter() {}
    open fun showRechargeCoin() {}
    open fun showRechargeSignCard() {}
    open fun showRechargeVipsCard() {}
    open fun showVipMembership() {}
    open fun showVipTask() {}
    open fun ndAction(json: JSONObject?, action: String?) {}
    /**
     * With no override the page is told "false".
     */
    open fun nativeTitleBarVisible(visible: Boolean): Boolean = false
    open fun openWebView(json: JSONObject?, url: String?) {}
    open fun pay(json: JSONObject?, itemId: String, itemType: String, price: String, title: String) {}

    open fun paySubs(
        json: JSONObject?, itemId: String, itemType: String, price: String, title: String, period: String,
        periodUnit: String?, subscribeTitle: String?, subscribeDesc: String?, discount: Int
    ) {}

    open fun readBook(json: JSONObject?, bookId: String, chapterIndex: Int, pageIndex: Int) {}
    open fun showBookDetail(json: JSONObject?, bookId: String) {}

    open fun showBookList(
        json: JSONObject?, listName: String, listId: String, categoryId: String, categoryName: String, showHeader: Boolean
    ) {}

    open fun showVipPayView(json: JSONObject?, type: Int) {}
    /**
     * A returned map is sent back as its JSON text, for example {"ok":true}, and null sends
     * nothing.
     */
    open fun unhandledJsBridgeRequest(name: String?, json: JSONObject?): HashMap<String, Any>? = null
}
