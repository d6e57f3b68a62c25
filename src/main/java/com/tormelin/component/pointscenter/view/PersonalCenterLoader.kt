/*
 * Loads one page of the personal center, calling UserCenterCall with the page and a fixed 20. On
 * success it records the page number, updates the global CDPointsCenter.user and passes the
 * response to the view model. Failures surface only as a toast, and only when the error message is
 * non-blank.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.UserCenterCall
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal class PersonalCenterLoader(
    private val page: Int,
    private val viewModel: PersonalCenterViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    internal suspend fun load() {
        val repository = CDPointsCenter.pointsCenterRepository
        when (val result = repository.request(UserCenterCall(repository, page, 20))) {
            is RequestResult.Success -> {
                // Set before the null check, so a null success still moves viewModel.page forward,
                // while an error leaves it at its previous value.
                viewModel.page = page
                result.value?.apply {
                    CDPointsCenter.user = result.value.user
                }
                viewModel.personalCenterPage.postValue(result.value)
            }
            is RequestResult.Error -> {
                result.exception?.message?.takeIf { it.isNotBlank() }?.let { message ->
                    withContext(Dispatchers.Main) {
                        ErrorLogger.showToast(message)
                    }
                }
            }
        }
    }
}
