/*
 * Exception carrying an integer error code alongside the usual message and cause; constructors
 * that take no code keep ERROR_UNKNOWN.
 */
package com.tormelin.component.http

//网络异常
class CDHttpException : Exception {

    /**
     * Mutable after construction; stays -1 unless a constructor or a caller sets it.
     */
    var errorCode = ERROR_UNKNOWN

    constructor() : super()

    constructor(errorCode: Int) : super() {
        this.errorCode = errorCode
    }

    constructor(errorCode: Int, message: String?) : super(message) {
        this.errorCode = errorCode
    }

    constructor(errorCode: Int, message: String?, cause: Throwable?) : super(message, cause) {
        this.errorCode = errorCode
    }

    constructor(errorCode: Int, cause: Throwable?) : super(cause) {
        this.errorCode = errorCode
    }

    constructor(cause: Throwable?) : super(cause)

    companion object {
        const val ERROR_UNKNOWN: Int = -1
    }

}
