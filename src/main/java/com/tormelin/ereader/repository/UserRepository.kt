/*
 * A single eagerly created instance answers whether a user is signed in by asking UserManager on
 * every read.
 */
package com.tormelin.ereader.repository

import com.tormelin.ereader.core.business.user.UserManager

class UserRepository private constructor() {

    /** Signed in while UserManager holds a user. */
    val isLogin: Boolean
        get() = UserManager.getUser() != null

    companion object {
        private val INSTANCE = UserRepository()

        @JvmStatic
        fun getUserRepository() = INSTANCE
    }
}
