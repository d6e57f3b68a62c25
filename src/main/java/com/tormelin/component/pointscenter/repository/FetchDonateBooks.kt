/*
 * Requests the list of books the user can choose to donate, as a call that
 * PointsRepository.request runs on IO.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.ChooseToDonateBooksPage

/**
 * It holds no state but the repository, so one instance can be invoked again.
 */
internal class FetchDonateBooks(private val repository: PointsRepository) : suspend () -> CDHttpRespData<ChooseToDonateBooksPage?> {
    /**
     * Takes no parameters: sends an empty body plus the core version.
     */
    override suspend operator fun invoke() = repository.energyApi().getDonateBooks(CDHttpRequest.createRequestBody(),CDComponent.getInstance().coreVersion)
}
