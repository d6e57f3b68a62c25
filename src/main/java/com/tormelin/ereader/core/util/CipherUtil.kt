/*
 * Hex MD5: each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all.
 */
package com.tormelin.ereader.core.util

import java.security.MessageDigest

object CipherUtil {
    fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
