/*
 * Extends WebView with an optional disk cache in front of the page's requests. Any client passed
 * to setWebViewClient is wrapped in CacheClient. Its shouldInterceptRequest first asks fromCache,
 * which fetches the URL through an OkHttp client backed by a disk cache, and a null answer falls
 * through to the wrapped client. The cache settings must be set before the first cached request,
 * because the OkHttp client reads cacheSize only when it is first built.
 */
package com.tormelin.component.webviewcache

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import okhttp3.Cache
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * The app's WebView: JavaScript on, the JS bridge under the name "CDJsBridge", and, when switched on,
 * its own disk cache (of the set size) for GET requests whose URL contains no black-list entry.
 */
class CDWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var customCache = false
    private var cacheSize = 0L
    private var blackList: List<String> = emptyList()
    /**
     * Built on first use with the size set at that moment, so later setCacheSize calls do not
     * resize it.
     */
    private val cacheClient by lazy {
        OkHttpClient.Builder().cache(Cache(File(context.cacheDir, "cd_webview_cache"), cacheSize)).build()
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    fun setEnableCustomCache(enable: Boolean) {
        customCache = enable
    }

    fun setCacheSize(size: Long) {
        cacheSize = size
    }

    fun setCacheBlackList(list: List<String>?) {
        // Null clears the black list, so no URL is excluded.
        blackList = list.orEmpty()
    }

    fun setCdJsBridgeListener(listener: CDWebViewJsBridgeListener?) {
        // Removing first lets null unset the bridge and lets a new listener replace the old one.
        // Page scripts see the change only after the next load.
        removeJavascriptInterface(BRIDGE_NAME)
        listener?.let { addJavascriptInterface(it, BRIDGE_NAME) }
    }

    /** Pauses or resumes the page and tells it through a "cdvisibilitychange" event. */
    fun notifyVisible(visible: Boolean) {
        if (visible) onResume() else onPause()
        evaluateJavascript("document.dispatchEvent(new CustomEvent('cdvisibilitychange',{detail:{visible:$visible}}))", null)
    }

    /**
     * Until this is called no CacheClient is installed and nothing is served from the cache.
     */
    override fun setWebViewClient(client: WebViewClient) = super.setWebViewClient(CacheClient(client))

    private fun fromCache(request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        if (!customCache || cacheSize <= 0 || request.method != "GET" || !url.startsWith("http") || blackList.any { url.contains(it) }) {
            return null
        }
        return try {
            // A blocking call is allowed here because WebView calls shouldInterceptRequest off the
            // UI thread. The page's own request headers are sent along.
            val response = cacheClient.newCall(Request.Builder().url(url).headers(request.requestHeaders.toHeaders()).build()).execute()
            // Returning null lets the wrapped client, and then WebView itself, load the URL.
            if (!response.isSuccessful) return null.also { response.close() }
            val type = response.body!!.contentType()
            // "text/html; charset=utf-8" gives mime type text/html and encoding UTF-8.
            // WebResourceResponse rejects an empty reason phrase, hence the fallback "OK".
            WebResourceResponse(
                type?.let { "${it.type}/${it.subtype}" }, type?.charset()?.name(), response.code,
                response.message.ifEmpty { "OK" }, response.headers.toMap(), response.body!!.byteStream()
            )
        } catch (e: Exception) {
            null
        }
    }

    /** Hands every callback to the activity's client; requests are answered from the cache first. */
    private inner class CacheClient(private val client: WebViewClient) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String) = client.shouldOverrideUrlLoading(view, url)

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
            client.shouldOverrideUrlLoading(view, request)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = client.onPageStarted(view, url, favicon)

        override fun onPageFinished(view: WebView, url: String?) = client.onPageFinished(view, url)

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) =
            client.onReceivedError(view, errorCode, description, failingUrl)

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
            client.onReceivedError(view, request, error)

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) =
            client.onReceivedSslError(view, handler, error)

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest) =
            fromCache(request) ?: client.shouldInterceptRequest(view, request)
    }

    companion object {
        const val BRIDGE_NAME = "CDJsBridge"
    }
}
