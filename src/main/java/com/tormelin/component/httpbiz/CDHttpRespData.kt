package com.tormelin.component.httpbiz

/**
 * The server's envelope: a code (0 for success), a message and the data.
 */
class CDHttpRespData<T>(val code: Int, val msg: String?, val data: T?) {
    val isSuccess: Boolean get() = code == SUCCESS

    companion object {
        const val SUCCESS = 0
    }
}
