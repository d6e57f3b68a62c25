/*
 * Fetches one page of the book donation ranking as a suspend function object; the page index and
 * size are fixed at construction and are sent on every invoke.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.BookDonationRankingPage

internal class FetchDonateRank(
    private val repository: PointsRepository,
    private val page: Int,
    private val pageSize: Int
) : suspend () -> CDHttpRespData<BookDonationRankingPage?> {
    override suspend operator fun invoke(): CDHttpRespData<BookDonationRankingPage?> {
        return repository.energyApi().getDonateRank(CDHttpRequest.createRequestBody(HashMap<String, Any>().apply {
            // Neither value is checked here, so a zero or negative page or size reaches the server
            // as given.
            put("pi", page)
            put("ps", pageSize)
        }), CDComponent.getInstance().coreVersion)
    }
}
