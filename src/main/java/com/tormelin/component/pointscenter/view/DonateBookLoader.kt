/*
 * Submits a book donation through the shared points-center repository. On success it replaces the
 * global CDPointsCenter.user with the one in the response and hands the response to the view
 * model. On failure it only shows a toast, on the main dispatcher, and only when the error carries
 * a non-blank message.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.DonateBookLambda
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal class DonateBookLoader(
    private val bookId: Long,
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    internal suspend fun load() {
        val repository = CDPointsCenter.pointsCenterRepository
        when (val result = repository.request(DonateBookLambda(repository, bookId))) {
            is RequestResult.Success -> {
                // User is only replaced for a non-null response, yet donateBookResult below
                // receives the value even when it is null.
                result.value?.apply {
                    CDPointsCenter.user = result.value.user
                }
                viewModel.donateBookResult.postValue(result.value)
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
