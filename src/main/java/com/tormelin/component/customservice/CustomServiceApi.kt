package com.tormelin.component.customservice

import com.google.gson.JsonObject
import com.tormelin.component.core.CDComponent
import com.tormelin.component.customservice.model.PullMsg
import com.tormelin.component.customservice.model.PullMsgPage
import com.tormelin.component.customservice.model.QuickHelpItem
import com.tormelin.component.customservice.model.ServiceSession
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 客服
 */
interface CustomServiceApi {
    /** The messages sent to the user since the last pull. */
    @POST("c{coreVer}/v2/customservice/pull")
    @CDResponseAnnotation
    suspend fun pull(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<PullMsgPage?>

    /** Body: touid, msg, and action and arg1 for a message option. Answers the stored message. */
    @POST("c{coreVer}/v2/customservice/send")
    @CDResponseAnnotation
    suspend fun send(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<PullMsg?>

    /** Body: touid, image (Base64), type. Answers the stored picture message. */
    @POST("c{coreVer}/v2/customservice/upload")
    @CDResponseAnnotation
    suspend fun upload(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<PullMsg?>

    /** Body: msgid, satisfied. Answers voteStatus and votedResultStr. */
    @POST("c{coreVer}/v2/customservice/vote")
    @CDResponseAnnotation
    suspend fun vote(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<JsonObject?>

    /** Body: touid, questionId. Answers the quick-help list. */
    @POST("c{coreVer}/v2/customservice/quickhelp")
    @CDResponseAnnotation
    suspend fun quickHelp(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ArrayList<QuickHelpItem>?>

    @POST("c{coreVer}/v2/customservice/close")
    @CDResponseAnnotation
    suspend fun close(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ServiceSession?>

    @POST("c{coreVer}/v2/customservice/sync")
    @CDResponseAnnotation
    suspend fun sync(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ServiceSession?>
}
