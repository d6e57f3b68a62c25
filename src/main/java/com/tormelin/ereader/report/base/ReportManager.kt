package com.tormelin.ereader.report.base

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Sends the app's page events to every report channel that start-up opened.
 */
object ReportManager {
    private val channels = LinkedHashSet<String>()

    fun addChannel(name: String) {
        channels.add(name)
    }

    fun openRechargePage() = report("openRechargePage")

    private fun report(event: String) {
        channels.forEach { SensorsDataAPI.sharedInstance().track(event, JSONObject().put("channel", it)) }
    }
}
