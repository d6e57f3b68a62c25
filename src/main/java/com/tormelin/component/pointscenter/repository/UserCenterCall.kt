/*
 * Loads one page of personal-center data: invoking it sends the page index and size through the
 * repository's energy API to getUserCenter, together with the core version.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.PersonalCenterPage

class UserCenterCall(
    private val repository: PointsRepository,
    private val pageIndex: Int,
    private val pageSize: Int
) : suspend () -> CDHttpRespData<PersonalCenterPage?> {

    override suspend operator fun invoke(): CDHttpRespData<PersonalCenterPage?> {
        val bodyMap = hashMapOf<String, Any>().apply {
            // Both values are passed on unchecked, so a zero or negative index or size reaches the
            // request as given.
            put("pi", pageIndex)
            put("ps", pageSize)
        }
        return repository.energyApi().getUserCenter(
            CDHttpRequest.createRequestBody(bodyMap),
            CDComponent.getInstance().coreVersion
        )
    }
}
