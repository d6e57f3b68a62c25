package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

/**
 * 捐赠一本书
 */
class DonateBookLambda(
    private val repository: PointsRepository,
    private val bookId: Long,
) {
    // 捐赠一本书
    suspend operator fun invoke() = repository.energyApi()
        .donateBook(
            CDHttpRequest.createRequestBody(
                hashMapOf<String, Any>(
                    "BookId" to bookId,
                )
            ), CDComponent.getInstance().coreVersion
        )
}
