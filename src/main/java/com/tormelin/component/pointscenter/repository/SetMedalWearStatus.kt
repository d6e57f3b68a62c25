/*
 * Sets a medal's wear status as a suspend function object; invoke sends the medal id and the wear
 * flag, encoded as 1 for true and 0 for false, together with the current core version.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.WearMedalResult

internal class SetMedalWearStatus(
    private val repository: PointsRepository,
    private val medalId: Long,
    private val wearStatus: Boolean
) : suspend () -> CDHttpRespData<WearMedalResult?> {
    override suspend operator fun invoke() =
        repository.energyApi().wearMedal(CDHttpRequest.createRequestBody(hashMapOf<String, Any>().apply {
            put("MedalId", medalId)
            put("WearStatus", if (wearStatus) 1 else 0)
        }), CDComponent.getInstance().coreVersion)
}
