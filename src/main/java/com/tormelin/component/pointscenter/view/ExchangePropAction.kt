/*
 * Exchanges the prop named by propId through the shared points-center repository and spreads the
 * returned defense value to CDPointsCenter and the donate view model. An instance doubles as a
 * suspend block over a CoroutineScope, and invoke delegates to exchange. The only sign of a
 * failure is a main-thread toast of a non-blank exception message.
 */
package com.tormelin.component.pointscenter.view

import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.repository.ExchangePropRequest
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal class ExchangePropAction(
    private val propId: Long,
    private val viewModel: DonateBookViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = exchange()


    suspend fun exchange() {
        with(CDPointsCenter.pointsCenterRepository) {
            val rs = request(ExchangePropRequest(this, propId))
            when (rs) {
                is RequestResult.Success -> {
                    // A null value on success changes nothing, so defense and both view-model
                    // updates are skipped together.
                    rs.value?.let {
                        // The global defense is written before exchangeLiveData observers run, so
                        // any of them reading CDPointsCenter.defense see the new value.
                        CDPointsCenter.defense = it.defense
                        viewModel.exchangeLiveData()
                            .postValue(it)
                        viewModel.updateDefense(it.defense)
                    }
                }
                is RequestResult.Error -> {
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
