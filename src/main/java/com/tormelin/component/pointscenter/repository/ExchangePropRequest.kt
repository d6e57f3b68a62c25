/*
 * Packages one prop exchange as a suspend function object that a caller can hold and run later;
 * each invoke builds a fresh body with the stored prop id and reads the core version at call time.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.ExchangePropResult

internal class ExchangePropRequest(
    private val repository: PointsRepository,
    private val propId: Long
) : suspend () -> CDHttpRespData<ExchangePropResult?> {
    override suspend operator fun invoke() =
        repository.energyApi().exchangeProp(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
            put("PropId", propId)
        }), CDComponent.getInstance().coreVersion)
}
