/*
 * Fetches a user's certificates for one book from the shared points-center repository and
 * publishes them to the achievements view model. An instance is itself a suspending function of a
 * CoroutineScope, so it can be handed to a coroutine builder, and invoke simply runs load. A
 * success posts the certificate list to LiveData, and an error with a non-blank message appears as
 * a main-thread toast.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.FetchCredentials
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal class CertificateListLoader(
    private val userId: Long,
    private val bookId: Long,
    private val viewModel: AchievementsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        with(CDPointsCenter.pointsCenterRepository) {
            val rs = request(
                FetchCredentials(
                    userId,
                    this, bookId
                )
            )
            when (rs) {
                is RequestResult.Success -> {
                    // A success whose value is null posts nothing, so observers keep the list they
                    // last received.
                    rs.value?.let {
                        viewModel.certificateListLiveData()
                            .postValue(it.certificateList)
                    }
                }
                is RequestResult.Error -> {
                    // A null or blank message shows no toast, so such an error leaves the view
                    // unchanged.
                    rs.exception?.message?.takeIf {!it.isNullOrBlank()}?.let {
                        withContext(Dispatchers.Main) {
                            ErrorLogger.showToast(it)
                        }
                    }
                }
            }
        }
    }
}
