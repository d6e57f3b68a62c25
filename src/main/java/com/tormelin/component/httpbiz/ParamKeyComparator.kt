package com.tormelin.component.httpbiz

/** Orders the signed fields by their names. */
object ParamKeyComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int = a.compareTo(b)
}
