package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

class SignCall(private val repository: PointsRepository) {

    /**
     * Sends getRemindConfig with no body fields, plus the core component version.
     */
    suspend operator fun invoke(): Any? {
        return repository.apiService().getRemindConfig(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
