package com.tormelin.ereader.push.base

/**
 * A push channel: its type as the server knows it and the device's token on it.
 */
abstract class BasePushInstance {
    abstract fun umengPushOnAppStart()

    abstract val pushType: Int

    abstract suspend fun getDeviceToken(): String
}
