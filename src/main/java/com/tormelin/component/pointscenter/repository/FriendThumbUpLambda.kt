package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.ThumbUpResult

/**
 * 点赞好友
 */
class FriendThumbUpLambda(
    private val repository: PointsRepository,
    private val visitUserId: Long,
) : suspend () -> CDHttpRespData<ThumbUpResult?> {
    // 点赞好友
    override suspend operator fun invoke() = repository.energyApi()
        .friendThumb(
            CDHttpRequest.createRequestBody(
                hashMapOf<String, Any>(
                    "VisitUserId" to visitUserId,
                )
            ), CDComponent.getInstance().coreVersion
        )
}
