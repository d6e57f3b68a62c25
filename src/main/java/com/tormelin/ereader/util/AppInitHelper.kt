/*
 * Connects the app's components at start-up. A single call to initApplication sets the
 * points-center and customer-service listeners, which pass each link they raise to
 * NdActionUtil.execute. It also registers CDRouter paths that add report channels or set up the
 * push instance when they are invoked.
 */
package com.tormelin.ereader.util

import android.app.Application
import com.tormelin.component.core.CDRouter
import com.tormelin.component.customservice.CDCustomService
import com.tormelin.component.customservice.OnCustomServiceListener
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.ereader.core.business.serverconfig.ServerConfigManager
import com.tormelin.ereader.push.base.PushManager
import com.tormelin.ereader.push.firebase.FirebasePushInstance
import com.tormelin.ereader.report.base.ReportManager

/**
 * Fetches the server's settings, hands the components' actions to NdActionUtil and registers the
 * app-internal routes that start-up navigates to.
 */
object AppInitHelper {
    fun initApplication(app: Application) {
        ServerConfigManager.refresh()
        CDPointsCenter.setOnPointsCenterListener(object : CDPointsCenter.OnPointsCenterListener {
            override fun handleNdAction(link: String) {
                // execute opens screens from the application context in a new task, because these
                // listeners receive no activity.
                NdActionUtil.execute("PointsCenter", link)
            }
        })
        CDCustomService.onCustomServiceListener = object : OnCustomServiceListener {
            override fun openHelpView() {
                // The help view is the helpCenterUrl page, run as an action like any other link.
                NdActionUtil.execute("CustomService", ContactIntentHelper.helpCenterUrl())
            }

            override fun onLinkClick(url: String) {
                NdActionUtil.execute("CustomService", url)
            }
        }
        // Each route runs its block only when it is invoked, so report channels join ReportManager
        // in the order their routes are called.
        CDRouter.register("/cd_report_base/init") { ReportManager.addChannel("base") }
        CDRouter.register("/cd_report_firebase/init") { ReportManager.addChannel("firebase") }
        CDRouter.register("/cd_report_facebook/init") { ReportManager.addChannel("facebook") }
        CDRouter.register("/cd_push_firebase/init") { PushManager.pushInstance = FirebasePushInstance(app) }
        // This calls the push instance set by the firebase route; if that route has not run yet,
        // pushInstance is null and the call is skipped.
        CDRouter.register("/cd_push_umeng/init") { PushManager.pushInstance?.umengPushOnAppStart() }
    }
}
