/*
 * Loads one medal's details from the shared points-center repository for the achievements view
 * model. It runs as a suspend block over a CoroutineScope, and its invoke calls load. The
 * repository passes itself into MedalDetailCall, and the RequestResult decides the path: a success
 * posts the medal, and an error shows its message.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.MedalDetailCall
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal class MedalLoader(
    private val medalId: Long,
    private val viewModel: AchievementsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    /**
     * Loads the medal for medalId into medalLiveData through postValue, which accepts calls from
     * any thread.
     */
    suspend fun load() {
        with(CDPointsCenter.pointsCenterRepository) {
            val rs= request(
                MedalDetailCall(
                    this,
                    medalId
                )
            )
            when (rs) {
                is RequestResult.Success -> {
                    // A success whose value is null posts nothing, so the view keeps whichever
                    // medal it last received.
                    rs.value?.let {
                        viewModel.medalLiveData()
                            .postValue(it.medal)
                    }
                }
                is RequestResult.Error -> {
                    // A null or blank message skips the toast, so such an error passes without any
                    // visible sign.
                    rs.exception?.message?.takeIf {!it.isNullOrBlank()}?.let {
                        // Only the toast is moved onto Dispatchers.Main, because the success
                        // path's postValue needs no switch of dispatcher.
                        withContext(Dispatchers.Main) {
                            ErrorLogger.showToast(it)
                        }
                    }
                }
            }
        }
    }
}
