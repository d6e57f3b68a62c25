package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

class BalanceCall(private val repository: PointsRepository) {
    suspend operator fun invoke(): Any? {
        // Issues getRandList with no body fields, tagged with the core version.
        return repository.apiService().getRandList(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
