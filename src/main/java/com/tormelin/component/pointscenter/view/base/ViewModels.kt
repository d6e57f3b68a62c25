/*
 * provideViewModel returns the owner's cached instance of a class or creates one. PointsViewModel
 * launches work on an IO scope, and load wraps a repository request, then switches to the main
 * thread to hand over the result or show the error.
 */
package com.tormelin.component.pointscenter.view.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.model.RequestResult
import com.tormelin.component.pointscenter.util.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <T : ViewModel> provideViewModel(clazz: Class<T>, owner: ViewModelStoreOwner): T =
    ViewModelProvider(owner).get(clazz)

/** A points-center view model: runs loaders and actions on IO until it is cleared. */
open class PointsViewModel : ViewModel() {
    // SupervisorJob keeps one failed job from cancelling the others.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun dispatch(action: suspend CoroutineScope.() -> Unit) = scope.launch(block = action)

    /** Runs [call]; on the main thread hands its data to [onData], or shows its error. */
    fun <T : Any> load(call: suspend () -> CDHttpRespData<T?>, onData: (T) -> Unit) = dispatch {
        val result = CDPointsCenter.pointsCenterRepository.request(call)
        withContext(Dispatchers.Main) {
            // A success with null data and an error with no message or a blank one both end
            // silently.
            when (result) {
                is RequestResult.Success -> result.value?.let(onData)
                is RequestResult.Error -> result.exception?.message?.takeIf { it.isNotBlank() }?.let { ErrorLogger.showToast(it) }
            }
        }
    }

    // Cancels every job still running, so their callbacks are not reached once cancelled.
    override fun onCleared() = scope.cancel()
}
