/*
 * Fetches one medal's detail as a suspend function object: invoking it puts the constructor's
 * medal id into a map, turns that map into a request body and sends it through the repository's
 * energy API.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.MedalPage

/**
 * 勋章详情
 * */
class MedalDetailCall(private val repository: PointsRepository, private val medalId: Long) : suspend () -> CDHttpRespData<MedalPage?> {

    /**
     * Requests getMedal with the id under the key "MedalId".
     */
    override suspend operator fun invoke(): CDHttpRespData<MedalPage?> {
        val bodyMap = hashMapOf<String, Any>().apply {
            put("MedalId", medalId)
        }
        // Nothing is cached between calls; each invoke builds a fresh map and asks the repository
        // for its API again.
        return repository.energyApi().getMedal(
            CDHttpRequest.createRequestBody(bodyMap),
            CDComponent.getInstance().coreVersion
        )
    }
}
