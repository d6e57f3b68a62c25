/*
 * Fetches a user's achievements through the shared points-center repository and routes the
 * outcome: a non-null success value goes to the view model, and a failure with a non-blank message
 * becomes a toast shown on the main dispatcher.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.FetchAchievement
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal class AchievementsLoader(
    private val userId: Long,
    private val viewModel: AchievementsViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the loader serve as a suspend block that takes a CoroutineScope; the scope argument
     * itself is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = load()

    internal suspend fun load() {
        val repository = CDPointsCenter.pointsCenterRepository
        when (val result = repository.request(FetchAchievement(userId, repository))) {
            is RequestResult.Success -> {
                // Null success values are dropped, so achievements never receives null from this
                // path.
                result.value?.let {
                    viewModel.achievements.postValue(result.value)
                }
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
