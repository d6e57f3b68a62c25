/*
 * Converts dp to pixels with the given context's density, reads the screen width, and lets content
 * draw under the status bar.
 */
package com.tormelin.ereader.core.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import kotlin.math.roundToInt

object DisplayUtil {
    /**
     * Rounds to nearest. At density 1.5, 10.3 dp gives 15.45, so 15 px.
     */
    fun dp2pxInt(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Lets the content draw under a transparent status bar. */
    fun transparentStatusBar(window: Window) {
        // Replaces any UI flags already set on the decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
