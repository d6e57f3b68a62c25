/*
 * Asks the shared points-center repository to set the wear status of one medal and posts the
 * resulting WearMedalResult to the view model. On an error whose message is non-blank, the nested
 * action shows that message as a toast. Other errors and a null success value return with nothing
 * posted.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.model.WearMedalResult
import com.tormelin.component.pointscenter.repository.SetMedalWearStatus
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

class LoadWearMedalAction(
    private val medalId: Long,
    private val wear: Boolean,
    private val viewModel: AchievementsViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Delegates to load() so the object can be run wherever a suspend (CoroutineScope) -> Unit
     * block is expected.
     */
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val repository = CDPointsCenter.pointsCenterRepository
        val result = repository.request(SetMedalWearStatus(repository, medalId, wear))
        val data: WearMedalResult = when (result) {
            is RequestResult.Success -> {
                result.value
            }

            is RequestResult.Error -> {
                // Only errors that carry a readable message are reported, on the main thread
                if (!result.exception?.message.isNullOrBlank()) {
                    withContext(Dispatchers.Main) {
                        ShowWearMedalErrorAction(result).show()
                    }
                }
                return
            }

        } ?: return
        // Posts whatever result the request returned, and postValue delivers it to observers on
        // the main thread.
        viewModel.wearMedalResult.postValue(data)
    }

    class ShowWearMedalErrorAction(private val result: RequestResult<WearMedalResult>) {
        fun show() {
            // Only reached after the caller checked that the message is non-blank, which the cast
            // and the non-null assertion rely on.
            ErrorLogger.showToast((result as RequestResult.Error).exception?.message!!)
        }
    }
}
