package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

/**
 * 默认请求
 * */
class DefaultRequestCall(private val repository: PointsRepository) {
    /**
     * Sends getIndex with no body fields, tagged with the core component's version.
     */
    suspend operator fun invoke() =
        repository.apiService().getIndex(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
}
