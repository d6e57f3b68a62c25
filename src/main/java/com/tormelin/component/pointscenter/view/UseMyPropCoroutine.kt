/*
 * Sends a use-prop request through the shared repository and routes the result. On Success with a
 * value, the result is tagged with propId, the new defense is stored globally and the viewModel is
 * updated. An Error with a non-blank message is shown as a toast on the main thread. Any other
 * case is dropped silently.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.model.UseMyPropResult
import com.tormelin.component.pointscenter.repository.UsePropLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 使用道具，成功后更新防御值，失败时在主线程提示错误信息
 */
class UseMyPropCoroutine(
    private val propId: Long,
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = CDPointsCenter.pointsCenterRepository
        val result: RequestResult<UseMyPropResult> = repository.request(UsePropLambda(repository, propId))
        if (result is RequestResult.Success) {
            val useMyPropResult = result.value
            if (useMyPropResult != null) {
                useMyPropResult.propId = propId
                CDPointsCenter.defense = useMyPropResult.defense
                // postValue can be called from any thread, so this does not depend on which
                // dispatcher runs invoke.
                viewModel.useResultLiveData.postValue(useMyPropResult)
                viewModel.updateDefense(useMyPropResult.defense)
            }
        } else if (result is RequestResult.Error) {
            val exception = result.exception
            if (exception != null) {
                val message = exception.message
                if (!message.isNullOrBlank()) {
                    // Switches to the main thread to show the toast; the checks above meet
                    // ShowUseErrorCoroutine's precondition.
                    withContext(Dispatchers.Main, ShowUseErrorCoroutine(result))
                }
            }
        }
    }
}
