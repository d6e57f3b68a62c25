/*
 * Holds the settings the server sends, starting from ServerConfig defaults. refresh asks the
 * server on the global IO coroutine scope and swaps in the answer. Until that answer arrives, or
 * when a request fails, getServerConfig returns the defaults or the last good answer. The config
 * is replaced whole, never merged.
 */
package com.tormelin.ereader.core.business.serverconfig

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

class WebViewCacheConfig(val enable: Boolean = false, val cacheSize: Long = 0, val blackList: List<String>? = null)

class ServerConfig(
    val webViewCache: WebViewCacheConfig = WebViewCacheConfig(),
    val userCenterActionBindEmail: String? = null
)

/**
 * The settings the server gives the app; the defaults stand until it has answered.
 */
object ServerConfigManager {
    /**
     * Replaced as a whole object; only a non-null response body takes its place.
     */
    private var serverConfig = ServerConfig()

    interface ServerConfigApi {
        // coreVer fills the path from the component's core version, so a version "3" gives
        // "c3/v2/config/serverConfig".
        @POST("c{coreVer}/v2/config/serverConfig")
        @CDResponseAnnotation
        suspend fun getServerConfig(
            @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
        ): CDHttpRespData<ServerConfig?>
    }

    fun getServerConfig(): ServerConfig = serverConfig

    /**
     * Returns at once and runs the request in the background. A failure is only printed, and the
     * previous config stays.
     */
    fun refresh() {
        CoroutineUtil.globalIOCoroutineScope.launch {
            try {
                CDHttpRequest.create(ServerConfigApi::class.java)
                    .getServerConfig(CDHttpRequest.createRequestBody()).data?.let { serverConfig = it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
