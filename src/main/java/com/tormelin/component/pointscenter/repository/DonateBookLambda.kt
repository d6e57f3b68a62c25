package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.DonateBookResult

/**
 * 捐赠一本书
 */
class DonateBookLambda(
    private val repository: PointsRepository,
    private val bookId: Long,
) : suspend () -> CDHttpRespData<DonateBookResult?> {
    // 捐赠一本书
    override suspend operator fun invoke() = repository.energyApi()
        .donateBook(
            CDHttpRequest.createRequestBody(
                hashMapOf<String, Any>(
                    "BookId" to bookId,
                )
            ), CDComponent.getInstance().coreVersion
        )
}
