package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData

internal class FetchPagedList(
    private val repository: PointsRepository,
    private val page: Int,
    private val pageSize: Int
) {
    /**
     * The page index and size go to the server exactly as given. Zero or negative values are not
     * checked here.
     */
    suspend operator fun invoke(): CDHttpRespData {
        return repository.energyApi().getPageList(CDHttpRequest.createRequestBody(HashMap<String, Any>().apply {
            put("pi", page)
            put("ps", pageSize)
        }), CDComponent.getInstance().coreVersion)
    }
}
