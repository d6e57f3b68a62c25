/*
 * Routes every pay entrance to the coin shop or the recharge center, depending on the user, and
 * runs a purchase through Google Play Billing. init must be called first, because pay(pageName,
 * source) uses the last resumed activity. Each purchase gets a new GooglePay, which connects,
 * queries the SKU, launches Play's purchase screen, settles what was bought, then ends its
 * connection and shows a toast.
 */
package com.tormelin.ereader.pay

import android.app.Activity
import android.app.Application
import android.os.Bundle
import billing.BillingCoroutinesKt
import billing.SkuDetailsResult
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.pay.base.model.PayRequestItem
import com.tormelin.ereader3.ru.R
import java.lang.ref.WeakReference
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch

/**
 * The app's pay flow: every entrance leads to the recharge center or the coin shop, where the
 * chosen item is bought through Google Play Billing.
 */
object PayBizManager {
    /**
     * Weak, so a finished screen is not kept alive; get() may return null, and then no screen
     * opens.
     */
    private var resumedActivity: WeakReference<Activity>? = null

    /** Follows the screen the user sees, for the entrances that are given none. */
    fun init(app: Application) {
        // Only onActivityResumed does anything; the other callbacks are empty.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = WeakReference(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Generates Java overloads so Java callers may omit tabIndex and from.
     */
    @JvmOverloads
    fun showRecharge(activity: Activity?, tabIndex: Int = 0, from: String = "") {
        RechargeActivity.start(activity, tabIndex, from)
    }

    /** Coin-shop users get the coin shop, everyone else the recharge center. */
    fun doPayWithEntrance(activity: Activity?, payEntrance: String = "") {
        if (UserManager.getUser()?.isCoinShopUser() == true) {
            CoinShopActivity.start(activity)
        } else {
            showRecharge(activity, 0, payEntrance)
        }
    }

    fun pay(pageName: String, source: String) {
        doPayWithEntrance(resumedActivity?.get(), source)
    }

    /**
     * Each call builds its own billing client, so purchases do not share connection state.
     */
    fun pay(activity: Activity?, item: PayRequestItem) {
        activity ?: return
        GooglePay(activity, item).start()
    }

    /**
     * One purchase through Play Billing: connect, look the item up, launch Play's purchase screen,
     * then settle what was bought. Every outcome is told to the user.
     */
    private class GooglePay(val activity: Activity, val item: PayRequestItem) :
        BillingClientStateListener, PurchasesUpdatedListener {
        /**
         * The same object listens for connection setup and for purchase updates.
         */
        private val client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()

        fun start() = client.startConnection(this)

        /**
         * A failed setup ends the flow with a failure toast. On success, the rest runs on the main
         * coroutine scope, because launchBillingFlow needs the activity.
         */
        override fun onBillingSetupFinished(result: BillingResult) {
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return finish(result)
            CoroutineUtil.globalMainCoroutineScope.launch {
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(item.itemId)).setType(item.skuType).build()
                // Suspends until querySkuDetails reports its result through the continuation.
                val details = suspendCoroutineUninterceptedOrReturn<SkuDetailsResult> {
                    BillingCoroutinesKt.querySkuDetails(client, params, it)
                }
                // No matching SKU ends the flow with the query's result, which may itself be OK,
                // and so would toast success.
                val sku = details.skuDetailsList?.firstOrNull() ?: return@launch finish(details.billingResult)
                // The account id field carries the user id ("" when signed out), and the profile
                // id field carries the chosen coupon id.
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku)
                    .setObfuscatedAccountId(UserManager.getUser()?.userId?.toString() ?: "")
                    .setObfuscatedProfileId(item.couponId)
                    .build()
                val launched = client.launchBillingFlow(activity, flowParams)
                // When the flow does launch, the result arrives later in onPurchasesUpdated.
                if (launched.responseCode != BillingClient.BillingResponseCode.OK) finish(launched)
            }
        }

        override fun onBillingServiceDisconnected() {}

        override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
            // A cancel, an error or an empty purchase list all end the flow and show the failure
            // toast.
            if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) return finish(result)
            CoroutineUtil.globalMainCoroutineScope.launch {
                // Coins are bought again and again, so they are consumed; subscriptions are acknowledged.
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.forEach {
                    // item.skuType decides how every purchase in this batch is settled.
                    if (item.skuType == BillingClient.SkuType.SUBS) {
                        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
                        suspendCoroutineUninterceptedOrReturn<BillingResult> { c -> BillingCoroutinesKt.acknowledgePurchase(client, params, c) }
                    } else {
                        // The consume result is ignored, so finish does not wait for it.
                        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) { _, _ -> }
                    }
                }
                // The toast follows the purchase result, not the acknowledge or consume results.
                finish(result)
            }
        }

        /**
         * Closes the client and tells the user: OK shows pay_success, and any other code shows
         * pay_failed.
         */
        private fun finish(result: BillingResult) {
            client.endConnection()
            val paid = result.responseCode == BillingClient.BillingResponseCode.OK
            ToastUtil.showToast(activity, if (paid) R.string.pay_success else R.string.pay_failed)
        }
    }
}
