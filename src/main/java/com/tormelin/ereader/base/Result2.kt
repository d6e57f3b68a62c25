package com.tormelin.ereader.base

/**
 * The state of a request: a finished answer travels as [Loading] with its [Loading.response].
 */
sealed class Result2<out T> {
    class Success<out T>(val data: T?) : Result2<T>()
    class Loading<out T>(val response: T? = null, val message: String? = null) : Result2<T>()
    class Error(val error: Throwable?) : Result2<Nothing>()
}
