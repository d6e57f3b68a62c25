/*
 * Fetches the donate-book page for one book id through the shared points-center repository. On
 * success it stores the page's user in CDPointsCenter and posts the book to the view model. On
 * error it may show a toast. A null success value ends the load with nothing changed.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.DonateBookDetailPage
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.FetchBookInfo
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

class LoadDonateBookDetailAction(
    private val bookId: Long,
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the object serve as a suspend (CoroutineScope) -> Unit block and hands the work to
     * load().
     */
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val repository = CDPointsCenter.pointsCenterRepository
        val result = repository.request(FetchBookInfo(repository, bookId))
        val data = when (result) {
            is RequestResult.Success -> {
                result.value
            }

            is RequestResult.Error -> {
                // Only errors that carry a readable message are reported, on the main thread
                if (!result.exception?.message.isNullOrBlank()) {
                    withContext(Dispatchers.Main) {
                        ShowDonateRequestErrorAction(result).show()
                    }
                }
                return
            }

        } ?: return
        CDPointsCenter.user = data.user
        // postValue lets load run off the main thread, and the book reaches observers later on the
        // main thread.
        viewModel.bookLiveData.postValue(data.book)
    }

    class ShowDonateRequestErrorAction(private val result: RequestResult<DonateBookDetailPage>) {
        fun show() {
            // Only reached after the caller checked that the message is non-blank, which the cast
            // and the non-null assertion rely on.
            ErrorLogger.showToast((result as RequestResult.Error).exception?.message!!)
        }
    }
}
