package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

internal class FetchDefaultList(private val repository: PointsRepository) {
    /**
     * Sends an empty body plus the core version, so every call is identical.
     */
    suspend operator fun invoke() = repository.energyApi().indexNews(CDHttpRequest.createRequestBody(),CDComponent.getInstance().coreVersion)
}
