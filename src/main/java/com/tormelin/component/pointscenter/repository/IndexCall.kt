/*
 * Wraps the home-page request as a suspend function object: each invocation calls getIndex on the
 * repository's energy API with the core version.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.IndexPage

/**
 * 首页
 * */
class IndexCall(private val repository: PointsRepository) : suspend () -> CDHttpRespData<IndexPage?> {
    /**
     * The request body is created without a field map, unlike the other calls here.
     */
    override suspend operator fun invoke() =
        repository.energyApi().getIndex(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
}
