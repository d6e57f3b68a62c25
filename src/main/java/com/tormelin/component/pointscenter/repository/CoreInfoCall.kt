package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

class CoreInfoCall(private val repository: PointsRepository) {
    /**
     * Requests getMyProps with no body fields, plus the core component version.
     */
    suspend operator fun invoke(): Any? {
        return repository.apiService().getMyProps(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
