package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.ChooseToDonateBooksPage
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.model.ViewResult
import com.tormelin.component.pointscenter.repository.FetchDefaultSummary
import kotlinx.coroutines.CoroutineScope

internal class ChooseDonateBooksLoader(
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    /**
     * Unlike the other loaders, errors reach the view as ViewResult.Error instead of only being
     * logged.
     */
    suspend fun load() {
        with(CDPointsCenter.pointsCenterRepository) {
            val rs = request(FetchDefaultSummary(this))
            when (rs) {
                is RequestResult.Success -> {
                    // The shared user is replaced only when a payload arrives.
                    rs.value?.let {
                        val user = (rs.value as ChooseToDonateBooksPage).user
                        CDPointsCenter.user = user
                    }
                    // This is posted even when the payload is null, as ViewResult.Success(null),
                    // so observers always get a result.
                    viewModel.chooseBooksLiveData()
                        .postValue(
                            ViewResult.Success(
                                (rs.value as ChooseToDonateBooksPage?)?.bookList
                            )
                        )
                }
                is RequestResult.Error -> {
                    viewModel.chooseBooksLiveData()
                        .postValue(ViewResult.Error(rs.exception))
                }
            }
        }
    }
}
