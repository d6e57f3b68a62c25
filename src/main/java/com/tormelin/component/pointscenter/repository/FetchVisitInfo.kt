package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData

internal class FetchVisitInfo(
    private val visitUserId: Long,
    private val repository: PointsRepository
) {
    suspend operator fun invoke(): CDHttpRespData {
        // The Long id is compared as a string with the signed-in user id. On a match the body
        // stays empty, and unlike the other requests, no core version is sent.
        return if (visitUserId.toString() == CDComponent.getInstance().userId) {
            repository.energyApi().getEnergy(CDHttpRequest.createRequestBody())
        } else {
            repository.energyApi().getEnergy(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
                put("VisitUserId", visitUserId)
            }))
        }
    }
}
