/*
 * Loads the books that can be donated from the shared points-center repository and reports the
 * outcome to the donate view model as a ViewResult. On success it first stores the returned user
 * in CDPointsCenter and then posts the book list. On failure it posts the exception and shows
 * nothing itself, so observers of chooseBooksLiveData must present the error.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.model.ViewResult
import com.tormelin.component.pointscenter.repository.FetchDonateBooks
import kotlinx.coroutines.CoroutineScope

internal class ChooseDonateBooksLoader(
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        with(CDPointsCenter.pointsCenterRepository) {
            val rs = request(FetchDonateBooks(this))
            when (rs) {
                is RequestResult.Success -> {
                    rs.value?.let {
                        CDPointsCenter.user = it.user
                    }
                    // This is posted even when value is null, so observers can receive a Success
                    // whose list is null.
                    viewModel.chooseBooksLiveData()
                        .postValue(
                            ViewResult.Success(
                                rs.value?.bookList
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
