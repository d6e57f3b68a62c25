package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData

internal class FetchBookInfo(private val repository: PointsRepository, private val bookId: Long) {
    /**
     * Requests one book by id. The core version is sent as a separate argument, not in the body.
     */
    suspend operator fun invoke(): CDHttpRespData {
        return repository.energyApi().getBookDetail(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
            put("BookId", bookId)
        }), CDComponent.getInstance().coreVersion)
    }
}
