/*
 * Sends the app's analytics events through the SensorsData SDK. Each report method fixes an event
 * name and builds a property map, and the private track turns that map into a JSONObject for the
 * SDK's shared instance. init must run before any report, because track goes through
 * SensorsDataAPI.sharedInstance().
 */
package com.tormelin.ereader.core.business

import android.content.Context
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's analytics reports, sent through the SensorsData SDK.
 */
object SensorsDataHelper {

    fun init(context: Context, debug: Boolean) {
        SensorsDataAPI.startWithContext(context, debug)
    }

    fun reportCDClickPosition(position: Long) {
        track("CDClick", mapOf("cdTrackPosition" to position))
    }

    fun reportCDClick(cdTrackPosition: String?) {
        track("CDClick", mapOf("cdTrackPosition" to cdTrackPosition))
    }

    fun reportCDClick(data: Map<String, Any?>) {
        track("CDClick", data)
    }

    /**
     * extendMap is sent as a JSON array; when it is null the property is null.
     */
    fun reportCDExposure(positionId: Long, extendMap: List<String?>? = null) {
        track("CDExposure", mapOf("positionId" to positionId, "extendMap" to extendMap?.let { JSONArray(it) }))
    }

    fun reportAppClientBiz(
        event: String, errorInfo: String, type: String, code: String, message: String, ext: Map<String, Any>
    ) {
        // The four fixed keys are added after ext, so they win on a clash: if ext holds "code" to
        // "x" and code is "500", "500" is sent.
        track(event, ext + mapOf("errorInfo" to errorInfo, "type" to type, "code" to code, "message" to message))
    }

    private fun track(event: String, properties: Map<String, Any?>) {
        SensorsDataAPI.sharedInstance().track(event, JSONObject(properties))
    }
}
