/*
 * Checks app start-up and the signed HTTP path against the StartApp backend. Api is a Retrofit
 * interface whose CDResponseAnnotation methods return CDHttpRespData envelopes. The tests call it
 * through CDHttpRequest.create, then inspect the request the backend recorded, its headers and the
 * "CDHttp" log lines. One test opens MainActivity and switches between its tabs.
 */
package com.tormelin.ereader

import android.widget.TextView
import com.tormelin.component.core.CDComponent
import com.tormelin.component.http.CDHttpException
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.http.Body
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Both paths are relative to the component's base URL. Bodies come from
     * CDHttpRequest.createRequestBody.
     */
    interface Api {
        @POST("c3/v2/user/info")
        @CDResponseAnnotation
        suspend fun userInfo(@Body body: RequestBody): CDHttpRespData<User?>

        @POST("c3/v2/book/detail")
        @CDResponseAnnotation
        suspend fun bookDetail(@Body body: RequestBody): CDHttpRespData<Any?>
    }

    @Test
    fun appStartsAndSwitchesTabs() {
        // The base URL the component uses must equal the ereader.baseUrl system property.
        assertEquals(System.getProperty("ereader.baseUrl"), CDComponent.getInstance().httpBaseUrl)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only the three tab labels are kept, so other screen text doesn't matter, but their order
        // does.
        assertEquals(listOf("Bookstore", "Library", "Me"), StartApp.screenText(activity).filter { it in setOf("Bookstore", "Library", "Me") })
        activity.findViewById<TextView>(R.id.userCenterTab).performClick()
        assertEquals(MainActivity.TAB_USER_CENTER, activity.currentTab)
        MainActivity.openBookshelf(activity)
        assertTrue(activity.findViewById<TextView>(R.id.bookshelfTab).isSelected)
    }

    @Test
    fun signedRequestReachesTheBackend() = runBlocking {
        // Must run before the call so that the log lines checked below get written.
        CDHttpRequest.setDebug(true)
        val user = CDHttpRequest.create(Api::class.java).userInfo(CDHttpRequest.createRequestBody()).data!!
        assertEquals("Reader", user.nickname)
        val request = StartApp.backend.requests.last()
        // The clientinfo header is a JSON object. Its sign field must be 64 characters long.
        val clientInfo = JSONObject(request.getHeader("clientinfo")!!)
        assertEquals("ereader3_ru", clientInfo.getString("appid"))
        assertEquals(64, clientInfo.getString("sign").length)
        assertEquals("v2", request.getHeader("x-sign-version"))
        // In debug the request and its answer are logged.
        val logged = ShadowLog.getLogsForTag("CDHttp").map { it.msg }
        assertTrue(logged.any { it.startsWith(" send request") && it.contains("url = " + request.requestUrl) })
        assertTrue(logged.any { it.startsWith("received : code = 200") && it.contains("\"nickname\":\"Reader\"") })
    }

    @Test
    fun errorEnvelopeReachesTheCallerAsException() = runBlocking {
        try {
            // The backend answers BookId "none" with an error envelope. The call must throw
            // CDHttpException carrying code 10004 instead of returning.
            CDHttpRequest.create(Api::class.java).bookDetail(CDHttpRequest.createRequestBody(mapOf("BookId" to "none")))
            fail("an error envelope must throw")
        } catch (e: CDHttpException) {
            assertEquals(10004, e.errorCode)
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
