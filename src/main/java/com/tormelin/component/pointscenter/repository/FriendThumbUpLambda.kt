package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

/**
 * 点赞好友
 */
class FriendThumbUpLambda(
    private val repository: PointsRepository,
    private val visitUserId: Long,
) {
    // 点赞好友
    suspend operator fun invoke() = repository.energyApi()
        .friendThumb(
            CDHttpRequest.createRequestBody(
                hashMapOf<String, Any>(
                    "VisitUserId" to visitUserId,
                )
            ), CDComponent.getInstance().coreVersion
        )
}
