/*
 * Checks, under Robolectric, the billing helpers in three areas: the argument checks and copies
 * made by the purchase and SKU parameter builders, what the coroutine queries answer for a client
 * that was never connected, and what the internal tasks report when run directly. Small helpers
 * build SkuDetails from a JSON string and purchase-flow parameters from a list, and assertRejected
 * expects an IllegalArgumentException with an exact message. The coroutine test calls each
 * callback-style suspend function through its continuation-taking form, so each result comes back
 * either at once or through that continuation.
 */
package com.tormelin.ereader.pay

import android.os.Bundle
import billing.BillingCoroutinesKt
import billing.PurchaseFlowParams
import billing.PurchaseHistoryParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ResultInfo
import com.android.billingclient.api.ServiceCallable
import com.android.billingclient.api.ServiceTask
import com.android.billingclient.api.SkuCallable
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuParams
import com.android.billingclient.api.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2
import com.android.billingclient.api.Wwwwwwwwwwwwwwwwwwwwwwwwwww_2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * The Robolectric application, used as the context for every client built below.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The code the internal tasks are expected to report, and also the value the test listener
     * feeds back as its SKU type.
     */
    private val unavailable = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE

    /**
     * Builds SkuDetails from a minimal JSON object holding only id, type and package name; the
     * defaults give an in-app SKU of package "p", so sku("b", pkg = "q") differs from sku("a")
     * only in id and package.
     */
    private fun sku(id: String, type: String = "inapp", pkg: String = "p") =
        SkuDetails("""{"productId":"$id","type":"$type","packageName":"$pkg"}""")

    /**
     * Puts the SKUs, nulls included, straight into the builder's list, so build() sees them before
     * any check; the spread copies the vararg array into a new ArrayList.
     */
    private fun flow(vararg skus: SkuDetails?) =
        PurchaseFlowParams.newBuilder().apply { skuDetailsList = arrayListOf(*skus) }.build()

    /**
     * Passes only if build throws IllegalArgumentException with exactly this message; fail()
     * throws AssertionError, which the catch does not trap, so a build that succeeds fails the
     * test.
     */
    private fun assertRejected(message: String, build: () -> Any) {
        try {
            build()
            fail("must be rejected: $message")
        } catch (e: IllegalArgumentException) {
            assertEquals(message, e.message)
        }
    }

    @Test
    fun purchaseFlowParamsValidation() {
        // Each case breaks one rule so its message is the one expected: no SKUs, a null second
        // SKU, inapp mixed with subs, then packages p and q.
        assertRejected("SkuDetails must be provided.") { PurchaseFlowParams.newBuilder().build() }
        assertRejected("SKU cannot be null.") { flow(sku("a"), null) }
        assertRejected("SKUs should have the same type.") { flow(sku("a"), sku("b", "subs")) }
        assertRejected("All SKUs must have the same package name.") { flow(sku("a"), sku("b", pkg = "q")) }
        // Play Pass subscriptions are exempt from both checks.
        assertEquals(2, flow(sku("a", "play_pass_subs"), sku("b", "subs", "q")).skuDetailsList.size)

        // Setting an old purchase token counts as an optional parameter, while a single SKU with
        // no token leaves hasOptionalParams false.
        val params = PurchaseFlowParams.newBuilder().setSkuDetails(sku("a")).setOldPurchaseToken("t").build()
        assertEquals("t", params.oldPurchaseToken)
        assertTrue(params.hasOptionalParams())
        assertFalse(PurchaseFlowParams.newBuilder().setSkuDetails(sku("a", pkg = "")).build().hasOptionalParams())
    }

    @Test
    fun skuParamsAndResultInfoBuilders() {
        // SkuParams needs both a type and a SKU list; each rejected case leaves out one of them.
        assertRejected("SKU type must be set") { SkuParams.newBuilder().setSkus(listOf("a")).build() }
        assertRejected("SKU list or SkuWithOffer list must be set") { SkuParams.newBuilder().setSkuType("inapp").build() }
        val skus = mutableListOf("a")
        val params = SkuParams.newBuilder().setSkus(skus).setSkuType("subs").build()
        // The caller's list is changed after build(), yet params.skus still holds only "a", so the
        // built params do not follow later changes to that list.
        skus.add("b")
        assertEquals(listOf("a"), params.skus)
        assertEquals("subs", params.skuType)

        val info = ResultInfo.newBuilder().build()
        assertEquals(0, info.responseCode)
        assertEquals("", info.message)
    }

    @Test
    fun coroutineQueriesAnswerDisconnectedWithoutPlay() = runBlocking {
        // The client never has startConnection called, so each query below is expected to come
        // back with SERVICE_DISCONNECTED.
        val client = BillingClient.newBuilder(context).setListener { _, _ -> }.enablePendingPurchases().build()
        val disconnected = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        val skuParams = SkuDetailsParams.newBuilder().setSkusList(listOf("coins_100")).setType("inapp").build()
        // Hands the runBlocking coroutine's continuation to the suspend function, which either
        // returns its result directly or resumes the coroutine later.
        val skus = suspendCoroutineUninterceptedOrReturn { BillingCoroutinesKt.querySkuDetails(client, skuParams, it) }
        assertEquals(disconnected, skus.billingResult.responseCode)
        // A failed query carries no SKU list at all, rather than an empty one.
        assertNull(skus.skuDetailsList)
        val history = suspendCoroutineUninterceptedOrReturn { BillingCoroutinesKt.queryPurchaseHistory(client, PurchaseHistoryParams("subs"), it) }
        assertEquals(disconnected, history.billingResult.responseCode)
        val ack = AcknowledgePurchaseParams.newBuilder().setPurchaseToken("t").build()
        val acknowledged = suspendCoroutineUninterceptedOrReturn { BillingCoroutinesKt.acknowledgePurchase(client, ack, it) }
        // The acknowledge result is untyped here, so it is cast to BillingResult before its code
        // is read.
        assertEquals(disconnected, (acknowledged as com.android.billingclient.api.BillingResult).responseCode)
    }

    @Test
    fun internalTasksAnswerUnpaid() {
        // The tasks below run on this client synchronously, through direct call() and run() calls
        // with no executor.
        val client = Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2(context)
        assertEquals(unavailable, ServiceCallable(client, "inapp").call())
        // The buy task reports the failure in RESPONSE_CODE and carries no BUY_INTENT key, so
        // nothing could be launched from it.
        val buy = SkuCallable(client, sku("coins_100"), "inapp").call() as Bundle
        assertEquals(unavailable, buy.getInt("RESPONSE_CODE"))
        assertFalse(buy.containsKey("BUY_INTENT"))

        // Set by the callback lambda and read after run() returns, so the asserts rely on the
        // callback having fired on this thread before run() ends.
        var handled: ResultInfo? = null
        // As the asserts show, the listener's values come back inside the ResultInfo: getSkuType
        // becomes the response code and getSkus the message.
        val listener = object : billing.ResponseListener {
            override fun getSkuType() = unavailable
            override fun getSkus() = "no Play"
            override fun getResult() = emptyList<SkuDetails>()
        }
        ServiceTask(Wwwwwwwwwwwwwwwwwwwwwwwwwww_2 { info, _ -> handled = info }, listener).run()
        assertEquals(unavailable, handled!!.responseCode)
        assertEquals("no Play", handled!!.message)
    }
}
