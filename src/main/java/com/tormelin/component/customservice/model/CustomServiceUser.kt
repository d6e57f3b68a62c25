/*
 * Immutable profile of a custom-service participant, every field defaulting to an empty string.
 */
package com.tormelin.component.customservice.model

data class CustomServiceUser(
    val userId: String = "",
    val nickname: String = "",
    val headUrl: String = "",
    val headFrameUrl: String = "",
)
