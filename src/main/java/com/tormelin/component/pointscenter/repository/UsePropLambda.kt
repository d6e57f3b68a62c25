/*
 * Wraps the use-prop request as a suspend function object. Invoking it sends the fixed propId
 * under the key PropId to useMyProp with the current core version and returns the response wrapper
 * unchanged.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.UseMyPropResult

class UsePropLambda(
    private val repository: PointsRepository,
    private val propId: Long,
) : suspend () -> CDHttpRespData<UseMyPropResult?> {
    // 我的道具:  使用道具
    override suspend operator fun invoke() = repository.energyApi()
        .useMyProp(
            CDHttpRequest.createRequestBody(
                hashMapOf<String, Any>(
                    "PropId" to propId,
                )
            ), CDComponent.getInstance().coreVersion
        )
}
