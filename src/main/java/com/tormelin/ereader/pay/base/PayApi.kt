/*
 * Declares the pay and VIP routes as Retrofit suspend functions and offers request as a one-call
 * helper around them. Every route is a POST under a core-versioned path, and each reply is wrapped
 * in CDHttpRespData. request builds the body from a map and creates the service through
 * CDHttpRequest. It runs the chosen route on the global main scope and passes any non-null data to
 * onData. RechargeViewModel uses it with rechargeItems.
 */
package com.tormelin.ereader.pay.base

import android.content.Context
import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.CouponItem
import com.tormelin.ereader.model.VipTaskBook
import com.tormelin.ereader.model.VipsMembershipBenefit
import com.tormelin.ereader.pay.base.model.CoinShopItem
import com.tormelin.ereader.pay.base.model.DailyCoinsBundleInfo
import com.tormelin.ereader.pay.base.model.PaymentTypeInfo
import com.tormelin.ereader.pay.base.model.RechargeInfo
import com.tormelin.ereader.pay.base.model.RechargeVipCardItem
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The server's pay and VIP routes.
 */
interface PayApi {
    /**
     * The default coreVer is evaluated again on each call, so a changed core version reaches later
     * requests.
     */
    @POST("c{coreVer}/v2/recharge/items")
    @CDResponseAnnotation
    suspend fun rechargeItems(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<RechargeInfo?>

    @POST("c{coreVer}/v2/coinShop/items")
    @CDResponseAnnotation
    suspend fun coinShopItems(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<List<CoinShopItem>?>

    @POST("c{coreVer}/v2/pay/paymentTypes")
    @CDResponseAnnotation
    suspend fun paymentTypes(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<List<PaymentTypeInfo>?>

    @POST("c{coreVer}/v2/coupon/list")
    @CDResponseAnnotation
    suspend fun coupons(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<List<CouponItem>?>

    @POST("c{coreVer}/v2/vip/cards")
    @CDResponseAnnotation
    suspend fun vipCards(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<List<RechargeVipCardItem>?>

    @POST("c{coreVer}/v2/vip/benefits")
    @CDResponseAnnotation
    suspend fun vipBenefits(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<List<VipsMembershipBenefit>?>

    @POST("c{coreVer}/v2/vip/task")
    @CDResponseAnnotation
    suspend fun vipTask(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<List<VipTaskBook>?>

    /**
     * Unlike the list routes, this one returns a single VipTaskBook.
     */
    @POST("c{coreVer}/v2/vip/receiveReward")
    @CDResponseAnnotation
    suspend fun receiveVipReward(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<VipTaskBook?>

    @POST("c{coreVer}/v2/dailyCoinsBundle/info")
    @CDResponseAnnotation
    suspend fun dailyCoinsBundle(@Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion): CDHttpRespData<DailyCoinsBundleInfo?>

    /**
     * request returns at once, and onData runs later, or never.
     */
    companion object {
        /** Sends one request on the main scope and hands its data on; a failure is shown as a toast. */
        fun <T> request(
            context: Context,
            params: Map<String, Any> = emptyMap(),
            call: suspend PayApi.(RequestBody) -> CDHttpRespData<T?>,
            onData: (T) -> Unit
        ) {
            // onData runs on the main thread, so it can set a LiveData value directly, as
            // RechargeViewModel does.
            CoroutineUtil.globalMainCoroutineScope.launch {
                try {
                    // When data is null, onData is not called and no toast is shown.
                    CDHttpRequest.create(PayApi::class.java).call(CDHttpRequest.createRequestBody(params)).data?.let(onData)
                } catch (e: Exception) {
                    ToastUtil.showToast(context, e.message)
                }
            }
        }
    }
}
