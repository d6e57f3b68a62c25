package com.tormelin.ereader.core.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

object SpannableStrUtil {
    /** Shows the first run of digits in text (the integer part of a price) at size dp. */
    fun integerSizeSpannable(text: String, size: Int): CharSequence {
        val start = text.indexOfFirst { it.isDigit() }
        if (start < 0) return text
        var end = start
        while (end < text.length && text[end].isDigit()) end++
        return SpannableString(text).apply {
            setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
