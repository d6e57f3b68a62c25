/*
 * Hosts one web page in a CDWebView, under a toolbar whose title comes from the page and whose
 * back and close buttons drive navigation. Callers launch it through start or startForResult,
 * which pass the url and a result flag as extras. doOnCreated reads these, appends app and
 * language query parameters, wires up the JS bridge and the two clients, and loads the page while
 * the view is hidden. onPageFinished then shows either the page or an error panel, depending on
 * whether onReceivedError fired first. The lifecycle callbacks keep the visible flag and the
 * view's visibility notices in step, and finish reports RESULT_OK when a result was requested.
 */
package com.tormelin.ereader.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.tormelin.app.ereader.R
import com.tormelin.component.webviewcache.CDWebView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.business.CDLanguageUtil
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.business.serverconfig.ServerConfigManager
import com.tormelin.ereader.core.util.DisplayUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_webview.*

import java.util.HashMap

class CDWebViewActivity : BaseBusActivity(), View.OnClickListener {
    private var url: String = ""
    /**
     * Set only by startForResult; when true, finish sets RESULT_OK on every exit path, including
     * back and close.
     */
    private var needResult = false
    /**
     * True between onResume and onPause, so onPageFinished only marks the page visible while the
     * activity is in the foreground.
     */
    private var visible = false
    /**
     * Set by onReceivedError and never cleared here, so every later page finish keeps showing the
     * error panel.
     */
    private var loadError = false
    /**
     * Together with sslErrorAccepted, these record how the last SSL prompt was answered;
     * onReceivedSslError reads both.
     */
    private var sslErrorShown = false
    private var sslErrorAccepted = false
    private var bridgeHandler: CDBizJsBridgeHandler? = null

    companion object {
        fun start(context: Context?, url: String?) {
            // A null context or a null or empty url makes this a silent no-op.
            if (context == null || url.isNullOrEmpty()) return
            val intent = Intent(context, CDWebViewActivity::class.java)
                .apply {
                    putExtra("url", url)
                }
            context.startActivity(intent)
        }

        fun startForResult(activity: Activity?, url: String?, requestCode: Int) {
            if (activity == null || url.isNullOrEmpty()) return
            val intent = Intent(activity, CDWebViewActivity::class.java)
                .apply {
                    putExtra("url", url)
                    putExtra("needResult", true)
                }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_webview

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.backBtn).setOnClickListener(this)
        findViewById<View>(R.id.closeBtn).setOnClickListener(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // Missing extras fall back to an empty url and to no result being reported.
        url = intent?.getStringExtra("url") ?: ""
        needResult = intent?.getBooleanExtra("needResult", false) ?: false
        val cacheConfig = ServerConfigManager.getServerConfig().webViewCache
        // The custom cache is switched on only when the server config enables it; otherwise the
        // view's defaults stay in place.
        if (cacheConfig.enable) {
            cdWebView.setEnableCustomCache(true)
            cdWebView.setCacheSize(cacheConfig.cacheSize)
            cdWebView.setCacheBlackList(cacheConfig.blackList)
        }
        try {
            val uri = Uri.parse(url)
            val uriBuilder = uri.buildUpon()
            if (!url.contains("uniqueAppId")) {
                uriBuilder.appendQueryParameter("uniqueAppId", CDConstants.UNIQUE_APP_ID)
            }
            if (!url.contains("langId")) {
                uriBuilder.appendQueryParameter(
                    "langId",
                    CDLanguageUtil.getCurrentLangId(CDApplication.CONTEXT).toString()
                )
            }
            // If parsing or building throws, this line is never reached and the url loads exactly
            // as it was passed in.
            url = uriBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val pageController = object : CDBizJsBridgeHandler.PageController {
            // Showing the toolbar restores the standard status bar with the toolbar as its title
            // bar; hiding it makes the status bar transparent, so the page draws beneath it.
            override fun applyTitleBarVisible(visible: Boolean): Boolean {
                val toolbarRootView = findViewById<RelativeLayout>(R.id.commonToolbarRootView)
                if (visible) {
                    // 显示 ToolBar 和 标准模式沉浸式状态栏
                    setupImmersionBarWithToolbar()
                    toolbarRootView.visibility = View.VISIBLE
                } else {
                    // 隐藏 ToolBar 和 透明状态栏
                    setupTransparentStatusBar()
                    toolbarRootView.visibility = View.GONE
                }
                return true
            }

            override fun setPullToRefreshEnabled(enabled: Boolean) {

            }

            override fun close() {
                finish()
            }
        }
        bridgeHandler = CDBizJsBridgeHandler(this, pageController)
        // The page stays hidden behind the loading container until updateLoadingState reveals it
        // on the first page finish.
        cdWebView.visibility = View.INVISIBLE
        cdWebView.setCdJsBridgeListener(bridgeHandler)
        cdWebView.setWebViewClient(webClient)
        cdWebView.setWebChromeClient(chromeClient)
        // Both clients are property initializers, so they already exist by this point, although
        // they are declared further down.
        cdWebView.loadUrl(url)
    }

    override fun initImmersionBar() {
        setupImmersionBarWithToolbar()
    }

    private fun setupImmersionBarWithToolbar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .titleBar(R.id.commonToolbarRootView)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .init()
    }

    private fun setupTransparentStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        DisplayUtil.transparentStatusBar(window)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The menu key is consumed so that it never reaches the page or the activity.
        if (event?.keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }

        override fun onReceivedTitle(webView: WebView?, title: String?) {
            findViewById<TextView>(R.id.titleView).text = title ?: ""
        }
    }
    private val webClient: WebViewClient = object : WebViewClient() {
        // With this older callback, each link is loaded into this same view instead of being
        // handed to another app.
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // Returning the default lets the WebView load the request itself.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // This runs on every page finish, not only the first, and reflects whatever loadError
            // holds at that moment.
            updateLoadingState()
            if (visible) {
                findViewById<CDWebView>(R.id.cdWebView).notifyVisible(true)
            }
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            loadError = true
            val ext = HashMap<String, String>()
            // Reports the url the activity loaded alongside the failing url, since these can
            // differ, for example for a subresource or a redirect.
            ext["bizUrl"] = url
            SensorsDataHelper.reportAppClientBiz(
                "WebViewError",
                "errorCode: $errorCode\ndescription: $description\nfailingUrl: $failingUrl\nmUrl: $url",
                "",
                "",
                "",
                ext
            )
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if (this@CDWebViewActivity.isFinishing || this@CDWebViewActivity.isDestroyed) {
                return
            }
            // Once the user has refused, later SSL errors are cancelled without asking again; an
            // acceptance holds for that error alone, so the next one is asked about too
            if (sslErrorShown && !sslErrorAccepted) {
                handler?.cancel()
                return
            }
            sslErrorShown = true
            // This resets the flag so that only a fresh press of continue counts as acceptance for
            // this error.
            sslErrorAccepted = false
            AlertDialog.Builder(this@CDWebViewActivity, R.style.AlertDialogTheme)
                .setMessage(R.string.web_view_ssl_error)
                .setPositiveButton(R.string.continue_text) { dialog, _ ->
                    sslErrorAccepted = true
                    handler?.proceed()
                }
                .setNegativeButton(com.tormelin.ereader.core.R.string.cancel) { dialog, _ ->
                    handler?.cancel()
                }
                .setOnKeyListener { dialog, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler?.cancel()
                        dialog.dismiss()
                        true
                    } else false
                }
                .create().show()
        }
    }

    override fun finish() {
        // This runs before super.finish(), so the result is in place whether finish was reached
        // through the close button, the bridge's close, or a back press with no history.
        if (needResult) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    override fun onBackPressed() {
        findViewById<CDWebView>(R.id.cdWebView)?.let { webView ->
            if (webView.canGoBack()) {
                webView.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is destroyed after super.onDestroy(), and the bridge handler is released after
        // the view.
        findViewById<CDWebView>(R.id.cdWebView).destroy()
        bridgeHandler?.destroy()
    }

    override fun onPause() {
        super.onPause()
        visible = false
        findViewById<CDWebView>(R.id.cdWebView).notifyVisible(false)
    }

    override fun onResume() {
        super.onResume()
        visible = true
        findViewById<CDWebView>(R.id.cdWebView).notifyVisible(true)
    }

    private fun updateLoadingState() {
        try {
            // The error panel replaces the spinner but leaves the WebView hidden; with no error,
            // the WebView takes the loading container's place.
            if (loadError) {
                findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
                findViewById<ImageView>(R.id.loadingErrorView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.loadingStatusTextView).setText(R.string.web_view_error_text)
            } else {
                findViewById<CDWebView>(R.id.cdWebView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.loadingContainer).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                // The toolbar back button shares the same history-first behaviour as the hardware
                // back key.
                onBackPressed()
            }

            R.id.closeBtn -> {
                finish()
            }

            else -> {}
        }
    }
}
