package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.AchievementsPage

internal class FetchAchievement(
    private val visitUserId: Long,
    private val repository: PointsRepository
) : suspend () -> CDHttpRespData<AchievementsPage?> {
    override suspend operator fun invoke(): CDHttpRespData<AchievementsPage?> {
        // The Long id is compared as a string with the signed-in user id. On a match the body
        // stays empty; the core version comes from the interface default.
        return if (visitUserId.toString() == CDComponent.getInstance().userId) {
            repository.energyApi().getAchievement(CDHttpRequest.createRequestBody())
        } else {
            repository.energyApi().getAchievement(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
                put("VisitUserId", visitUserId)
            }))
        }
    }
}
