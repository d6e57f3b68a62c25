package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest

/**
 * 默认信息请求
 * */
class DefaultInfoCall(private val repository: PointsRepository) {

    /**
     * Fetches getTimesIndex with no body fields, and returns the result untyped as Any?.
     */
    suspend operator fun invoke(): Any? {
        return repository.apiService().getTimesIndex(
            CDHttpRequest.createRequestBody(),
            CDComponent.getInstance().coreVersion
        )
    }
}
