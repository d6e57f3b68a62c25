package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.CollectEnergyResult

/**
 * 收集能量返回
 */
class CollectEnergyLambda(
    private val repository: PointsRepository,
    private val ballId: Long,
) : suspend () -> CDHttpRespData<CollectEnergyResult?> {
    // 收集能量
    override suspend operator fun invoke() = repository.energyApi()
        .getEnergy(
            CDHttpRequest.createRequestBody(
                hashMapOf<String, Any>(
                    "BallId" to ballId,
                )
            ), CDComponent.getInstance().coreVersion
        )
}
