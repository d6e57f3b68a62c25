/*
 * Fetches the user's own props, as a call for PointsRepository.request, with nothing to identify
 * beyond the session.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.MyPropsPage

/**
 * Because the body is empty, repeated invocations send identical requests.
 */
class MyPropsCall(private val repository: PointsRepository) : suspend () -> CDHttpRespData<MyPropsPage?> {
    /**
     * Requests getMyProps with no body fields, plus the core component version.
     */
    override suspend operator fun invoke(): CDHttpRespData<MyPropsPage?> {
        // The API is taken from the repository at call time, so it follows the current base URL.
        return repository.energyApi().getMyProps(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
