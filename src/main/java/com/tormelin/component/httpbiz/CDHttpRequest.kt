/*
 * A process-wide Retrofit factory. Settings made through the static setters apply to clients built
 * by later create calls, because each create builds a fresh OkHttpClient. Responses of methods
 * marked with CDResponseAnnotation are checked for an error code before the caller sees them.
 */
package com.tormelin.component.httpbiz

import com.google.gson.Gson
import com.tormelin.component.core.CDComponent
import com.tormelin.component.http.CDHttpDetailLoggingInterceptor
import com.tormelin.component.http.CDHttpException
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * The components' HTTP client: API interfaces are created on the configured server, every request
 * signed, and request bodies are JSON.
 */
object CDHttpRequest {
    private val gson = Gson()
    private val JSON = "application/json; charset=utf-8".toMediaType()
    private var debug = false
    private val interceptors = ArrayList<Interceptor>()
    private var eventListenerFactory: EventListener.Factory? = null

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor) {
        // Only one interceptor of each class is kept; adding a new instance of a class replaces
        // the older one.
        interceptors.removeAll { it.javaClass == interceptor.javaClass }
        interceptors.add(interceptor)
    }

    @JvmStatic
    fun setEventListenerFactory(factory: EventListener.Factory) {
        eventListenerFactory = factory
    }

    @JvmStatic
    fun createRequestBody(): RequestBody = createRequestBody(emptyMap())

    @JvmStatic
    fun createRequestBody(params: Map<String, Any>): RequestBody = gson.toJson(params).toRequestBody(JSON)

    @JvmStatic
    fun <T> create(service: Class<T>): T {
        val client = OkHttpClient.Builder().apply {
            interceptors.forEach { addInterceptor(it) }
            // Added after the app's interceptors, so it sees each request as they leave it. The
            // debug logger, added after it, sees the request last.
            addInterceptor(SignedRequestInterceptor())
            if (debug) addInterceptor(CDHttpDetailLoggingInterceptor())
            eventListenerFactory?.let { eventListenerFactory(it) }
        }.build()
        return Retrofit.Builder()
            .baseUrl(CDComponent.getInstance().httpBaseUrl)
            .client(client)
            .addConverterFactory(EnvelopeConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(service)
    }

    /** For methods marked @CDResponseAnnotation: an error envelope becomes a CDHttpException. */
    private object EnvelopeConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            if (annotations.none { it is CDResponseAnnotation }) return null
            // The next factory, Gson here, parses the body, and the parsed envelope is then
            // checked.
            val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
            return Converter<ResponseBody, Any> { body ->
                val data = delegate.convert(body)
                // A nonzero code throws, so a caller reading .data never sees a failed envelope;
                // it gets the exception instead.
                if (data is CDHttpRespData<*> && !data.isSuccess) throw CDHttpException(data.code, data.msg)
                data
            }
        }
    }
}
