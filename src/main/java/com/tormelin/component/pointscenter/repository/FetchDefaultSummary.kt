package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

internal class FetchDefaultSummary(private val repository: PointsRepository) {
    /**
     * Takes no parameters: sends an empty body plus the core version.
     */
    suspend operator fun invoke() = repository.energyApi().getDonateBooks(CDHttpRequest.createRequestBody(),CDComponent.getInstance().coreVersion)
}
