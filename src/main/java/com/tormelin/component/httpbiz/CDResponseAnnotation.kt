package com.tormelin.component.httpbiz

/**
 * Marks an API method whose response is a CDHttpRespData envelope: an envelope with an error code
 * reaches the caller as a CDHttpException.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CDResponseAnnotation
