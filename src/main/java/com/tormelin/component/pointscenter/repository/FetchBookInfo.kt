/*
 * Wraps a book-detail lookup as a suspend function object that a caller can hold and run later;
 * each invoke sends the stored book id in a new request body, together with the current core
 * version.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.DonateBookDetailPage

internal class FetchBookInfo(private val repository: PointsRepository, private val bookId: Long) : suspend () -> CDHttpRespData<DonateBookDetailPage?> {
    override suspend operator fun invoke(): CDHttpRespData<DonateBookDetailPage?> {
        return repository.energyApi().getBookDetail(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
            put("BookId", bookId)
        }), CDComponent.getInstance().coreVersion)
    }
}
