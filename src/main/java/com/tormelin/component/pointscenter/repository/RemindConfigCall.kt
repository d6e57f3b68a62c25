/*
 * Reads the remind setting as a call for PointsRepository.request, which returns a RemindConfig or
 * an error.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.model.RemindConfig

/**
 * Holds only the repository, so one instance can be run again to refresh the setting.
 */
class RemindConfigCall(private val repository: PointsRepository) : suspend () -> CDHttpRespData<RemindConfig?> {

    /**
     * Sends getRemindConfig with no body fields, plus the core component version.
     */
    override suspend operator fun invoke(): CDHttpRespData<RemindConfig?> {
        // energyApi() is synchronized, so concurrent calls share one API instance.
        return repository.energyApi().getRemindConfig(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
