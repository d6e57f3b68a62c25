package com.tormelin.ereader.core.business.http

import com.tormelin.ereader.core.business.SensorsDataHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reports a request that fails or answers with an HTTP error status, then hands the outcome on.
 */
class CDHttpErrorReportInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toString()
        val response = try {
            chain.proceed(chain.request())
        } catch (e: Exception) {
            SensorsDataHelper.reportAppClientBiz("HttpError", e.toString(), "", "", "", mapOf("bizUrl" to url))
            throw e
        }
        if (!response.isSuccessful) {
            SensorsDataHelper.reportAppClientBiz(
                "HttpError", response.message, "", response.code.toString(), "", mapOf("bizUrl" to url)
            )
        }
        return response
    }
}
