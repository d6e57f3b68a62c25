package com.tormelin.ereader.push.firebase

import android.content.Context
import com.tormelin.ereader.push.base.BasePushInstance
import com.tormelin.ereader.push.base.PushManager
import com.google.firebase.messaging.FirebaseMessaging

class FirebasePushInstance(private var mContext: Context) : BasePushInstance() {

    init {
        // The token is requested once when the instance is built, and the listener runs later. It
        // is registered only after both checks on the task and the token pass.
        FirebaseMessaging.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww().Wwwwwwwwwwwwwwwwwwwwwwwwwww().Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww {task ->
            if (task.Wwwwwwwwwwwwwwwwwwwww()) {
                // A null token becomes "", so registerToken never receives null.
                val token = task.Wwwwwwwwwwwwwwwwwwwwwwwww()?: ""
                if (!token.Wwwwwwwwwwwwwwwww()){
                    PushManager.registerToken(token, pushType)
                }
            }
        }
    }

    override fun umengPushOnAppStart() {
        // 这里不需要做任何事
    }

    /**
     * Must stay equal to the type CDFirebaseMessagingService.onNewToken passes, or one token would
     * be stored under two types.
     */
    override val pushType: Int
        get() = 2

    override suspend fun getDeviceToken(): String {
        // Returns "" instead of null when the task check fails.
        return FirebaseMessaging.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww().Wwwwwwwwwwwwwwwwwwwwwwwwwww().let {
            if (it.Wwwwwwwwwwwwwwwwwwwww()) {
                it.Wwwwwwwwwwwwwwwwwwwwwwwww()?: ""
            }else{
                ""
            }
        }
    }
}
