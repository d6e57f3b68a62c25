/*
 * Declares the account endpoints as suspend POSTs whose body the caller builds as a RequestBody,
 * with {coreVer} filled from CDComponent's coreVersion on each call. Every call except
 * getPurchaseRecords returns a User inside CDHttpRespData, so info, login, binding and password
 * reset all answer with the same type. The payload is nullable, so callers must handle a response
 * that carries no user.
 */
package com.tormelin.ereader.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.model.PurchaseRecord
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The user's account: info, sign-in, binding, password and purchase records.
 */
interface UserApi {

    @POST("c{coreVer}/v2/user/info")
    @CDResponseAnnotation
    suspend fun getUserInfo(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<User?>

    /** body Account, Password */
    @POST("c{coreVer}/v2/user/login")
    @CDResponseAnnotation
    suspend fun login(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<User?>

    /** body Phone */
    @POST("c{coreVer}/v2/user/bindPhone")
    @CDResponseAnnotation
    suspend fun bindPhone(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<User?>

    /** body Email */
    @POST("c{coreVer}/v2/user/bindEmail")
    @CDResponseAnnotation
    suspend fun bindEmail(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<User?>

    /** body OldPassword, NewPassword */
    @POST("c{coreVer}/v2/user/resetPassword")
    @CDResponseAnnotation
    suspend fun resetPassword(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<User?>

    /** body Type: 0 chapters, 1 whole books */
    @POST("c{coreVer}/v2/user/purchaseRecords")
    @CDResponseAnnotation
    suspend fun getPurchaseRecords(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ArrayList<PurchaseRecord>?>
}
