/*
 * Fetches the index events page as a suspend function object; the request body carries no fields,
 * and the core version is read on every invoke.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.IndexEventsPage

internal class FetchIndexNews(private val repository: PointsRepository) : suspend () -> CDHttpRespData<IndexEventsPage?> {
    override suspend operator fun invoke() = repository.energyApi().indexNews(CDHttpRequest.createRequestBody(),CDComponent.getInstance().coreVersion)
}
