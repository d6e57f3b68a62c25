package com.tormelin.component.pointscenter.model

/** Outcome of one repository request. */
sealed class RequestResult<out T> {
    class Success<out T>(val value: T?) : RequestResult<T>()
    class Error(val exception: Exception?) : RequestResult<Nothing>()
}

/** What a screen shows for a load. */
sealed class ViewResult<out T> {
    object Loading : ViewResult<Nothing>()
    class Success<out T>(val data: T?) : ViewResult<T>()
    class Error(val exception: Throwable?) : ViewResult<Nothing>()
}
