package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

class TaskCall(
    private val repository: PointsRepository
) {
    suspend operator fun invoke(): Any? {
        // Issues getRand with no body fields and returns the result untyped.
        return repository.apiService().getRand(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
