/*
 * Sets up the application's shared services when the process starts. attachBaseContext runs first:
 * it wraps the base context with the selected language and initializes the language resource
 * manager with that context. onCreate then initializes constants and ids, builds the component
 * configuration from them and the current user, and sets up HTTP, analytics, a push-message
 * observer and app helpers. Steps before the main-process check run in every process; report
 * channels, push channels and the Coil image loader are set up only in the main process.
 */
package com.tormelin.ereader

import android.content.ComponentCallbacks2
import android.content.Context

import coil.Coil
import coil.ImageLoader
import coil.util.CoilUtils

import com.bumptech.glide.Glide
import com.tormelin.component.core.CDComponent
import com.tormelin.component.core.CDComponentConfigs
import com.tormelin.component.core.CDRouter
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.business.CDConstants.APP_KEY
import com.tormelin.ereader.core.business.CDConstants.BASE_URL
import com.tormelin.ereader.core.business.CDConstants.CHANNEL
import com.tormelin.ereader.core.business.CDConstants.IS_ABROAD
import com.tormelin.ereader.core.business.CDConstants.PRODUCT_X
import com.tormelin.ereader.core.business.CDConstants.PROTOCOL_VERSION
import com.tormelin.ereader.core.business.CDConstants.UNIQUE_APP_ID
import com.tormelin.ereader.core.business.CDId
import com.tormelin.ereader.core.business.CDLanguageUtil
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.business.http.CDHttpErrorReportInterceptor
import com.tormelin.ereader.core.business.langresource.LangResourceManager
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.core.util.AppUtil
import com.tormelin.ereader.pay.base.PayConstants
import com.tormelin.ereader.push.base.PushMessage
import com.tormelin.ereader.util.PushMessageHandlerUtil
import com.tormelin.ereader.util.AppInitHelper
import com.tormelin.ereader.util.HttpEventListenerFactory
import com.jeremyliao.liveeventbus.LiveEventBus

import okhttp3.OkHttpClient


class ReaderApplication : CDApplication() {

    override fun onCreate() {
        super.onCreate()

        //print errors that reach the global error handler
        RxPluginsHelper.install { logThrowable(it) }

        // Runs before the configuration builder below reads the values imported from CDConstants.
        CDConstants.init(this)
        PayConstants.init(this)

        // Must run before the builder reads guid, xguid and userSession.
        CDId.init()

        // A failure is only printed, and RESOURCE_CONTEXT keeps whatever value it had before.
        try {
            RESOURCE_CONTEXT = LangResourceManager.wrapRestringContext(CONTEXT)
        }catch (e: Exception){
            e.printStackTrace()
        }

        //组件基本配置
        val cdComponentConfigs = CDComponentConfigs()
            .setAppId(UNIQUE_APP_ID)
            .setAppKey(APP_KEY)
            .setProductX(PRODUCT_X)
            .setCoreVersion("3")
            .setLangId(CDLanguageUtil.getCurrentLangId(this))
            .setChannel(CHANNEL)
            .setGuid(CDId.guid)
            .setXguid(CDId.xguid)
            .setSid(CDId.userSession)
            .setUserId((UserManager.getUser()?.userId ?: "").toString())
            .setUserNickname(UserManager.getUser()?.nickname ?: "")
            .setUserHeadUrl(UserManager.getUser()?.headImgUrl ?: "")
            .setUserHeadFrameUrl(UserManager.getUser()?.headFrameUrl ?: "")
            .setHttpBaseUrl(BASE_URL)
            .setServerProtocolVersion(PROTOCOL_VERSION)

        CDComponent.init(this, cdComponentConfigs, false)

        //http
        CDHttpRequest.setDebug(false)
        CDHttpRequest.addInterceptor(CDHttpErrorReportInterceptor())
        CDHttpRequest.setEventListenerFactory(HttpEventListenerFactory.FACTORY)

        SensorsDataHelper.init(this, false)

        // observeForever has no lifecycle owner, so this observer stays registered for the life of
        // the process and passes each PushMessage to the handler with the application as context.
        LiveEventBus.get("pushMessageReceived", PushMessage::class.java)
            .observeForever { message -> PushMessageHandlerUtil.handle(this, message) }

        AppInitHelper.initApplication(this)

        // This route runs before the main-process check, so it is triggered in every process, but
        // only when IS_ABROAD is false.
        if(!IS_ABROAD){
            CDRouter.navigation("/cd_push_umeng/init")
        }

        // Non-main processes return here and skip report, push and image-loader setup.
        if (!AppUtil.isMainProcess(applicationContext)) return

        initReportAndPushChannels()
        initImageLoader()
    }

    /**
     * The base report channel is always routed; the Firebase and Facebook report channels and
     * Firebase push are routed only when IS_ABROAD is true.
     */
    fun initReportAndPushChannels() {
        //init report channel
        CDRouter.navigation("/cd_report_base/init")
        if (IS_ABROAD) {
            CDRouter.navigation("/cd_report_firebase/init")
            CDRouter.navigation("/cd_report_facebook/init")
        }
        if (IS_ABROAD) {
            CDRouter.navigation("/cd_push_firebase/init")
        }
    }

    /**
     * Builds an OkHttp client with Coil's default disk cache and disables crossfade; any exception
     * is swallowed, leaving Coil without this custom loader.
     */
    fun initImageLoader() {
        try {
            val okHttpClient = OkHttpClient.Builder()
                .cache(CoilUtils.createDefaultCache(this))
                .build()

            Coil.setImageLoader(
                ImageLoader.Builder(this)
                    .crossfade(false)
                    .okHttpClient(okHttpClient)
                    .build()
            )
        } catch (e: Exception) {
        }
    }

    /**
     * The language-wrapped context is passed to super, so the application's base context is the
     * wrapped one.
     */
    public override fun attachBaseContext(base: Context) {
        val wrappedContext = CDLanguageUtil.setLanguage(base)
        LangResourceManager.init(wrappedContext)
        super.attachBaseContext(wrappedContext)
    }

    override fun onTrimMemory(level: Int) {
        // Glide always receives TRIM_MEMORY_MODERATE, whatever level arrives; only super gets the
        // real level.
        Glide.get(applicationContext)
            .onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE)
        super.onTrimMemory(level)
    }

    companion object {
        @JvmStatic
        fun logThrowable(t: Throwable?) {
            t?.printStackTrace()
        }
    }
}
