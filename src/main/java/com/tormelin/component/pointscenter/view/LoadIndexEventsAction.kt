/*
 * Fetches the index news through the shared points-center repository and posts its event list to
 * the view model's eventsLiveData. Any error, or a null success value, returns without posting or
 * showing anything, so observers keep their last list.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.FetchIndexNews
import kotlinx.coroutines.CoroutineScope

class LoadIndexEventsAction(
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val repository = CDPointsCenter.pointsCenterRepository
        val result = repository.request(FetchIndexNews(repository))
        val data = when (result) {
            is RequestResult.Success -> {
                result.value
            }

            is RequestResult.Error -> {
                return
            }

        } ?: return
        viewModel.eventsLiveData.postValue(data.eventList)
    }
}
