package com.tormelin.component.customservice.util

import android.app.Activity
import android.graphics.Rect

/**
 * Tells when the soft keyboard shows or hides: the window's visible frame loses over a quarter
 * of its height to it.
 */
class SoftKeyboardHelper(activity: Activity, private val onChange: (shown: Boolean) -> Unit) {
    var isKeyboardShown = false
        private set

    init {
        val root = activity.window.decorView
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val shown = root.height - visible.bottom > root.height / 4
            if (shown != isKeyboardShown) {
                isKeyboardShown = shown
                onChange(shown)
            }
        }
    }
}
