/*
 * Pages through the visit list twenty entries at a time. The page index is fixed at construction,
 * so each page needs a new call object.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.TakeAWalkVisitorPage

class VisitListCall(
    private val repository: PointsRepository,
    private val pageIndex: Int
) : suspend () -> CDHttpRespData<TakeAWalkVisitorPage?> {

    /**
     * The map is built anew on each invoke, so one instance repeats the same page.
     */
    override suspend operator fun invoke(): CDHttpRespData<TakeAWalkVisitorPage?> {
        // Only the page index varies. As in VisitorPageCall, "ps" stays 20 for getVisitList.
        val bodyMap = hashMapOf<String, Any>().apply {
            // pageIndex is sent unchecked; a zero or negative index reaches the server as given.
            put("pi", pageIndex)
            put("ps", 20)
        }
        return repository.energyApi().getVisitList(
            CDHttpRequest.createRequestBody(bodyMap),
            CDComponent.getInstance().coreVersion
        )
    }
}
