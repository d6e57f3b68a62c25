package com.tormelin.ereader.core.business.user

/**
 * The signed-in user, or null.
 */
object UserManager {
    @get:JvmName("currentUser")
    var user: User? = null

    fun getUser(): User? = user
}
