/*
 * Routes requests from a web page's JavaScript bridge to native screens, payment flows and
 * controls of the hosting page. The host activity and a PageController are held in mutable fields.
 * Page controls go through the PageController, while navigation and payment calls go straight to
 * activity launchers and PayBizManager. readBook alone looks up data on a background coroutine
 * scope before switching to the main thread. destroy() cancels that scope and drops both
 * references, after which the null-checked calls do nothing.
 */
package com.tormelin.ereader.web

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.webviewcache.CDWebViewJsBridgeListener
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.pay.CoinShopActivity
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.pay.base.model.PayRequestItem
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.activity.BookListActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ReadBookActivity
import com.tormelin.ereader.ui.activity.VipTaskActivity
import com.tormelin.ereader.ui.activity.VipsMembershipActivity
import com.tormelin.ereader.ui.fragment.VipsBuyDialogFragment
import com.tormelin.ereader.util.NdActionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 处理来自JsBridge的相关请求
 */
class CDBizJsBridgeHandler(activity: Activity?, pageController: PageController?) :
    CDWebViewJsBridgeListener() {

    /**
     * Nullable so that destroy() can release the activity; each method here must cope with it
     * being null.
     */
    private var hostActivity: Activity?
    private var pageController: PageController?

    private var ioScope: CoroutineScope? =
        CoroutineUtil.ioCoroutineScope("CDBizJsBridgeHandlerCoroutineIO")

    /**
     * The constructor values are copied into vars rather than vals, so destroy() can clear them
     * later.
     */
    init {
        this.hostActivity = activity
        this.pageController = pageController
    }

    override fun closePage() {
        pageController?.close()
    }

    override fun disableNativePullToRefresh() {
        pageController?.setPullToRefreshEnabled(false)
    }

    override fun enableNativePullToRefresh() {
        pageController?.setPullToRefreshEnabled(true)
    }

    /**
     * The json argument is ignored, and the action is handled only when the host is a
     * FragmentActivity; any other host drops the request silently.
     */
    override fun ndAction(json: JSONObject?, action: String?) {
        hostActivity?.let {
            if (it is FragmentActivity) {
                NdActionUtil.handleAction(it, action)
            }
        }
    }

    /**
     * Returns false when no PageController is attached or it was cleared by destroy().
     */
    override fun nativeTitleBarVisible(visible: Boolean): Boolean {
        return pageController?.applyTitleBarVisible(visible) ?: false
    }

    override fun openWebView(json: JSONObject?, url: String?) {
        CDWebViewActivity.start(hostActivity, url)
    }

    /**
     * An empty or whitespace-only itemId opens the general recharge screen instead of paying for a
     * specific item.
     */
    override fun pay(json: JSONObject?, itemId: String, itemType: String, price: String, title: String) {
        if (itemId.isBlank()) {
            PayBizManager.showRecharge(hostActivity)
        } else {
            PayBizManager.pay(hostActivity, PayRequestItem(0, itemId, itemType, price, title, "0", ""))
        }
    }

    /**
     * Unlike pay(), there is no blank-itemId check, so every call builds a subscription
     * PayRequestItem.
     */
    override fun paySubs(
        json: JSONObject?,
        itemId: String,
        itemType: String,
        price: String,
        title: String,
        period: String,
        periodUnit: String?,
        subscribeTitle: String?,
        subscribeDesc: String?,
        discount: Int
    ) {
        PayBizManager.pay(
            hostActivity,
            PayRequestItem(
                0,
                itemId,
                itemType,
                price,
                title,
                period,
                periodUnit,
                subscribeTitle,
                subscribeDesc,
                discount
            )
        )
    }

    /**
     * Decides where reading starts. An explicit chapterIndex wins, then the stored read record,
     * then the book's beginning.
     */
    override fun readBook(json: JSONObject?, bookId: String, chapterIndex: Int, pageIndex: Int) {
        // After destroy() the scope is null, so the request is dropped.
        ioScope?.launch {
            val record = BookDataManager.getReadRecord(bookId)
            val data: ReadIntentionData
            // For example, chapterIndex 3 and pageIndex 2 open chapter 3, page 2 with an empty
            // chapterId even when a record exists. With chapterIndex -1 and a record at chapter 5,
            // page 7, the record's chapter id, chapter 5 and page 7 are used. With no record,
            // reading starts at 0, 0.
            if (chapterIndex > -1) {
                data = ReadIntentionData(bookId, "", chapterIndex, pageIndex)
            } else if (record != null) {
                // 如果有历史阅读记录就跳转至所在章节
                data = ReadIntentionData(
                    bookId,
                    record.chapterId,
                    record.chapterIndex,
                    record.chapterPageIndex
                )
            } else {
                data = ReadIntentionData(bookId, "", 0, 0)
            }
            // The record lookup ran on the IO scope, but the activity is launched on the main
            // thread. If destroy() cancelled the scope meanwhile, this step does not run.
            withContext(Dispatchers.Main) {
                ReadBookActivity.Launcher.launch(
                    hostActivity,
                    data,
                    "WebView",
                    "从WebView中请求打开书，bookId: $bookId , chapterIndex: $chapterIndex , pageIndex: $pageIndex"
                )
            }
        }

    }

    override fun showBookDetail(json: JSONObject?, bookId: String) {
        BookDetailActivity.Launcher.startWithBook(hostActivity, bookId)
    }

    override fun showBookList(
        json: JSONObject?,
        listName: String,
        listId: String,
        categoryId: String,
        categoryName: String,
        showHeader: Boolean
    ) {
        BookListActivity.start(hostActivity, listId, categoryId, categoryName, listName, showHeader)
    }

    /**
     * Any host other than MainActivity is finished after opening the bookshelf, so MainActivity
     * itself is never closed here.
     */
    override fun showBookshelf() {
        //打开书架
        hostActivity?.let {
            MainActivity.openBookshelf(it)
            if (it !is MainActivity) {
                it.finish()
            }
        }
    }

    override fun showBookstore() {
        //打开书城
        hostActivity?.let {
            MainActivity.openBookstore(it)
            if (it !is MainActivity) {
                it.finish()
            }
        }
    }

    override fun showPointsCenter() {
        hostActivity?.let {
            CDPointsCenter.showPointsCenter(it)
        }
    }

    /**
     * The three recharge entry points differ only in the integer passed to showRecharge.
     */
    override fun showRechargeCoin() {
        PayBizManager.showRecharge(hostActivity, 0)
    }

    override fun showRechargeSignCard() {
        PayBizManager.showRecharge(hostActivity, 1)
    }

    override fun showRechargeVipsCard() {
        PayBizManager.showRecharge(hostActivity, 2)
    }

    override fun showVipMembership() {
        VipsMembershipActivity.start(hostActivity)
    }

    override fun showVipTask() {
        VipTaskActivity.start(hostActivity)
    }

    /**
     * Nothing happens when no user is logged in. Coin-shop users get CoinShopActivity, and
     * everyone else gets the purchase dialog for the given type, but only on a FragmentActivity
     * host.
     */
    override fun showVipPayView(json: JSONObject?, type: Int) {
        val user = UserManager.getUser() ?: return
        if (user.isCoinShopUser()) {
            CoinShopActivity.start(hostActivity)
        } else {
            hostActivity?.let {
                if (it is FragmentActivity) {
                    val fragment = VipsBuyDialogFragment.newInstance(type)
                    fragment.show(it.supportFragmentManager, "vipsBuyDialogFragment")
                }
            }
        }
    }

    /**
     * Any bridge request name not handled by the overrides above gets a null result.
     */
    override fun unhandledJsBridgeRequest(name: String?, json: JSONObject?): HashMap<String, Any>? {
        return null
    }

    /**
     * Cancels any pending readBook work and releases both references. The scope is not recreated,
     * so the handler cannot be reused afterwards.
     */
    fun destroy() {
        ioScope?.cancel()
        ioScope = null
        hostActivity = null
        pageController = null
    }

    /**
     * Implemented by the page that shows the web content. The Boolean from applyTitleBarVisible is
     * passed back as the result of nativeTitleBarVisible.
     */
    interface PageController {
        fun close()
        fun setPullToRefreshEnabled(enabled: Boolean)
        fun applyTitleBarVisible(visible: Boolean): Boolean
    }
}
