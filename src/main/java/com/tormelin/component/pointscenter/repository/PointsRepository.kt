package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.RequestResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the points center's requests: EnergyApi on the components' HTTP client, one result per call.
 */
class PointsRepository {
    private var api: EnergyApi? = null
    private var apiBaseUrl: String? = null

    /** EnergyApi on the configured server, made again only when the server changes. */
    @Synchronized
    fun energyApi(): EnergyApi {
        val baseUrl = CDComponent.getInstance().httpBaseUrl
        if (api == null || baseUrl != apiBaseUrl) {
            api = CDHttpRequest.create(EnergyApi::class.java)
            apiBaseUrl = baseUrl
        }
        return api!!
    }


    /** Runs [call] on IO: its data as Success, any failure (error envelope included) as Error. */
    suspend fun <T : Any> request(call: suspend () -> CDHttpRespData<T?>): RequestResult<T> =
        withContext(Dispatchers.IO) {
            try {
                RequestResult.Success(call().data)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RequestResult.Error(e)
            }
        }

}
