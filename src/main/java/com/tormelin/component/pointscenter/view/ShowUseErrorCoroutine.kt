/*
 * Shows the message of a failed prop-use request as a toast; it casts and unwraps with !!, so
 * callers must pass an Error with a non-null message, as UseMyPropCoroutine checks.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.model.UseMyPropResult
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.CoroutineScope

/**
 * 提示使用道具失败的信息
 */
class ShowUseErrorCoroutine(
    private val result: RequestResult<UseMyPropResult>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val message = (result as RequestResult.Error).exception!!.message
        ErrorLogger.showToast(message!!)
    }
}
