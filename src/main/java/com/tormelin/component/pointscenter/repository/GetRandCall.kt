/*
 * Wraps the getRand endpoint as a call for PointsRepository.request, which turns its data into
 * Success and a thrown failure into Error.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.TakeAWalkVisitorPage

class GetRandCall(
    private val repository: PointsRepository
) : suspend () -> CDHttpRespData<TakeAWalkVisitorPage?> {
    /**
     * The API is looked up on each invoke, so a changed base URL applies to the next call.
     */
    override suspend operator fun invoke(): CDHttpRespData<TakeAWalkVisitorPage?> {
        // Issues getRand with no body fields.
        return repository.energyApi().getRand(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
