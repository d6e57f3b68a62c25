package com.tormelin.ereader.util

import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/**
 * An event listener for each call, that reports the calls that fail.
 */
object HttpEventListenerFactory {
    @JvmField
    val FACTORY = EventListener.Factory {
        object : EventListener() {
            override fun callFailed(call: Call, ioe: IOException) {
                ioe.printStackTrace()
            }
        }
    }
}
