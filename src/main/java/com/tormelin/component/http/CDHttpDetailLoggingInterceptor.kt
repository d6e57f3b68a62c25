/*
 * Logs each OkHttp call at debug level: method, URL, headers and request body before sending, then
 * status, elapsed milliseconds, protocol and response body after it returns. Both bodies decode
 * with their content-type charset or UTF-8, and the response body is read from a buffered copy so
 * the caller still gets it unread.
 */
package com.tormelin.component.http

import android.util.Log
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

/**
 * Http 日志拦截器（扩展自有格式）
 */
class CDHttpDetailLoggingInterceptor : Interceptor {

    val tag = "CDHttp"
    val charset: Charset = Charset.forName("UTF-8")

    //拦截器接口
    override fun intercept(chain: Interceptor.Chain): Response {
        // 拦截请求，获取请求体对象
        val request = chain.request()
        // Null when the request has no body, as with a plain GET; the params are then logged as
        // null.
        val requestBody: RequestBody? = request.body

        var requestBodyStr: String? = null

        // 判断请求体是否存在
        if (requestBody != null) {
            // 初始化缓冲区
            val buffer = Buffer()

            // 将请求体写入缓冲区
            requestBody.writeTo(buffer)

            // 获取字符集
            var charset = charset
            val contentType = requestBody.contentType()
            if (contentType != null) {
                // A declared charset wins; with none, e.g. text/plain without charset=, the UTF-8
                // default stays.
                charset = contentType.charset(charset) ?: charset
            }

            // 提取请求体参数
            requestBodyStr = buffer.readString(charset)
        }

        Log.d(tag, " send request: \n" +
                " method = " + request.method + " \n" +
                " url = " + request.url + " \n" +
                " request header = " + request.headers + " \n" +
                " request params = " + requestBodyStr)

        //请求发起的时间
        val t1 = System.nanoTime()
        // The timing covers only the rest of the chain and the network, not the logging above.
        val response = chain.proceed(request)
        // 请求耗时（毫秒）
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1)

        //这里不能直接使用response.body().string()的方式输出日志
        //因为response.body().string()之后，response中的流会被关闭，程序会报错
        //所以读取缓冲区的副本，原response直接返回给应用层
        val responseBody = response.body!! // 获取响应体
        val source = responseBody.source() // 获取可读流
        // Pulls the whole body into the source's buffer, so a large body is held in memory in
        // full.
        source.request(Long.MAX_VALUE)

        val buffer = source.buffer
        var charset = charset
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset) ?: charset
        }
        // Reads a clone so the original buffer keeps its bytes and the caller can still consume
        // the body.
        Log.d(tag, "received : code = " + response.code + " in " + tookMs + "ms\n" +
                " url = " + response.request.url + "\n" +
                " responseProtocol = " + response.protocol + "\n" +
                " body = " + requestBodyStr +
                "\n response " + buffer.clone().readString(charset) + " ")

        return response
    }

}
