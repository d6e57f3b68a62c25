/*
 * Provides the Firebase push instance. On construction it asks Firebase for the current token
 * asynchronously and registers it with PushManager once the task completes. getDeviceToken fetches
 * the same token on demand by suspending the caller until the task finishes.
 */
package com.tormelin.ereader.push.firebase

import android.content.Context
import com.tormelin.ereader.push.base.BasePushInstance
import com.tormelin.ereader.push.base.PushManager
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FirebasePushInstance(private var mContext: Context) : BasePushInstance() {

    init {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {task ->
            if (task.isSuccessful) {
                val token = task.result?: ""
                // An empty token is ignored, just like a failed task.
                if (!token.isEmpty()){
                    PushManager.registerToken(token, pushType)
                }
            }
        }
    }

    override fun umengPushOnAppStart() {
        // 这里不需要做任何事
    }

    override val pushType: Int
        get() = 2

    override suspend fun getDeviceToken(): String {
        // Waits for the task, then returns "" instead of null when the task check fails.
        return FirebaseMessaging.getInstance().token.let {
            // Resumes on any completion, success or failure, so the isSuccessful check below
            // always sees a finished task.
            suspendCoroutine<Unit> { done -> it.addOnCompleteListener { done.resume(Unit) } }
            if (it.isSuccessful) {
                it.result?: ""
            }else{
                ""
            }
        }
    }
}
