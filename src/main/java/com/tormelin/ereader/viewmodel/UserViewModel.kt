/*
 * Loads the user and runs account calls on an IO scope, posting results with postValue. loadUser
 * and act both pass any user the server returns through signIn, which updates UserManager, then
 * the component configs, then userData. act then reports the outcome in actionResult. Purchase
 * records load separately, and both their success and failure paths post a list.
 */
package com.tormelin.ereader.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.model.PurchaseRecord
import com.tormelin.ereader.repository.UserApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The user from the server, and the account actions. Every user the server answers with becomes
 * the app's user (UserManager and the components' configs).
 */
class UserViewModel : ViewModel() {
    private val api by lazy { CDHttpRequest.create(UserApi::class.java) }
    private val scope = CoroutineUtil.ioCoroutineScope("UserViewModel")

    val userData = MutableLiveData<User?>()
    /** After an account action: null when it succeeded, else the server's message. */
    val actionResult = MutableLiveData<String?>()
    val purchaseRecords = MutableLiveData<ArrayList<PurchaseRecord>>()

    fun loadUser() = scope.launch {
        try {
            // A failed or empty answer leaves the current user and userData unchanged; the error
            // is only printed.
            api.getUserInfo(CDHttpRequest.createRequestBody()).data?.let { signIn(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun login(account: String, password: String) =
        act { api.login(CDHttpRequest.createRequestBody(mapOf("Account" to account, "Password" to password))) }

    fun bindPhone(phone: String) = act { api.bindPhone(CDHttpRequest.createRequestBody(mapOf("Phone" to phone))) }

    fun bindEmail(email: String) = act { api.bindEmail(CDHttpRequest.createRequestBody(mapOf("Email" to email))) }

    fun resetPassword(oldPassword: String, newPassword: String) = act {
        api.resetPassword(CDHttpRequest.createRequestBody(mapOf("OldPassword" to oldPassword, "NewPassword" to newPassword)))
    }

    fun loadPurchaseRecords(type: Int) = scope.launch {
        try {
            // A missing list and a failure both post an empty list, so the purchase page shows its
            // empty view instead of waiting.
            purchaseRecords.postValue(
                api.getPurchaseRecords(CDHttpRequest.createRequestBody(mapOf("Type" to type))).data ?: arrayListOf()
            )
        } catch (e: Exception) {
            purchaseRecords.postValue(arrayListOf())
        }
    }

    private fun act(call: suspend () -> CDHttpRespData<User?>) = scope.launch {
        try {
            // Success (null) is posted even when the answer carries no user.
            call().data?.let { signIn(it) }
            actionResult.postValue(null)
        } catch (e: Exception) {
            // A null message becomes "", so a failure never reads as the null that means success.
            actionResult.postValue(e.message ?: "")
        }
    }

    private fun signIn(user: User) {
        UserManager.user = user
        // Each config field is taken from the new user, and the user's session becomes the
        // components' sid.
        CDComponent.getInstance().configs.setUserId(user.userId.toString()).setUserNickname(user.nickname)
            .setUserHeadUrl(user.headImgUrl).setUserHeadFrameUrl(user.headFrameUrl).setSid(user.session)
        userData.postValue(user)
    }

    override fun onCleared() {
        scope.cancel()
    }
}
