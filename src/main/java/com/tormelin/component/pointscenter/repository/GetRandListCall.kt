/*
 * Requests getRandList, which returns the same TakeAWalkVisitorPage shape as getRand; only the
 * endpoint differs from GetRandCall.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.TakeAWalkVisitorPage

class GetRandListCall(private val repository: PointsRepository) : suspend () -> CDHttpRespData<TakeAWalkVisitorPage?> {
    /**
     * A response without data becomes Success(null) in request(), so callers must handle a missing
     * page.
     */
    override suspend operator fun invoke(): CDHttpRespData<TakeAWalkVisitorPage?> {
        // Issues getRandList with no body fields, tagged with the core version.
        return repository.energyApi().getRandList(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
