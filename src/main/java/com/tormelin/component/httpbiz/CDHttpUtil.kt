/*
 * Helpers for request fields: UTC offset, MD5 and HMAC-SHA256 digests as lowercase hex, and Gson
 * JSON.
 */
package com.tormelin.component.httpbiz

import com.google.gson.Gson
import java.security.MessageDigest
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object CDHttpUtil {
    private val gson = Gson()

    /** The device's offset from UTC in minutes. */
    fun getUTCOffset(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    fun md5(s: String): String = hex(MessageDigest.getInstance("MD5").digest(s.toByteArray()))

    fun hmacSha256(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return hex(mac.doFinal(data.toByteArray()))
    }

    fun toJsonStr(map: Map<String, Any?>): String = gson.toJson(map)

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte HMAC-SHA256 gives 64 characters.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
