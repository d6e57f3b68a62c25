/*
 * Fetches the list of ways to get more walks, as a call that PointsRepository.request runs on the
 * IO dispatcher.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.GetMoreWalksPage

/**
 * 获取更多溜达
 * */
class TimesIndexCall(private val repository: PointsRepository) : suspend () -> CDHttpRespData<GetMoreWalksPage?> {

    /**
     * Fetches getTimesIndex with no body fields.
     */
    override suspend operator fun invoke(): CDHttpRespData<GetMoreWalksPage?> {
        // A missing data field reaches callers as Success(null), not as an error.
        return repository.energyApi().getTimesIndex(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
