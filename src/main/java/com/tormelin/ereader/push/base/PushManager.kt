/*
 * Holds the active push channel, registers a device token with the server and turns received JSON
 * into events. Token registration runs on the IO scope and returns at once. Only the server's
 * acceptance is awaited, and nothing is reported back to the caller.
 */
package com.tormelin.ereader.push.base

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The app's push channel: registers the device's token with the server and hands received
 * messages to the app as the "pushMessageReceived" event.
 */
object PushManager {
    /**
     * Stays null until it is assigned from outside. Nothing in this object reads it.
     */
    var pushInstance: BasePushInstance? = null

    interface PushApi {
        @POST("c{coreVer}/v2/push/registerToken")
        @CDResponseAnnotation
        suspend fun registerToken(
            @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
        ): CDHttpRespData<Any?>
    }

    fun registerToken(token: String, pushType: Int) {
        // The server's reply is ignored, and a failure only prints its stack trace.
        CoroutineUtil.globalIOCoroutineScope.launch {
            try {
                CDHttpRequest.create(PushApi::class.java)
                    .registerToken(CDHttpRequest.createRequestBody(mapOf("Token" to token, "PushType" to pushType)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun handleReceivedPushMessage(json: String) {
        // Gson returns null for empty input, and then nothing is posted. Malformed JSON throws to
        // the caller.
        val message = Gson().fromJson(json, PushMessage::class.java) ?: return
        LiveEventBus.get("pushMessageReceived", PushMessage::class.java).post(message)
    }
}
