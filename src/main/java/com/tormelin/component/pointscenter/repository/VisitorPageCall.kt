/*
 * Loads one page of another user's home page: invoking it sends the visited user's id and page
 * index through the repository's energy API to getFriendIndex, together with the core version.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.OthersIndexPage

class VisitorPageCall(
    private val repository: PointsRepository,
    private val visitUserId: Long,
    private val pageIndex: Int
) : suspend () -> CDHttpRespData<OthersIndexPage?> {
    override suspend operator fun invoke(): CDHttpRespData<OthersIndexPage?> {
        // pageIndex goes under "pi" and "ps" is fixed at 20. In UserCenterCall the caller sets "ps"
        // instead.
        val bodyMap = hashMapOf<String, Any>().apply {
            // Each instance is bound to one visited user and one page; fetching a different page
            // means constructing a new VisitorPageCall with another pageIndex.
            put("VisitUserId", visitUserId)
            put("pi", pageIndex)
            put("ps", 20)
        }
        return repository.energyApi().getFriendIndex(
            CDHttpRequest.createRequestBody(bodyMap),
            CDComponent.getInstance().coreVersion
        )
    }
}
