package com.tormelin.ereader.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

/**
 * The centred page is full size and opaque; one page away it is scaled to [minScale] and faded to
 * [minAlpha], linearly in between.
 */
class ScaleInAndAlphaTransformer(private val minScale: Float, private val minAlpha: Float) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        val scale = max(minScale, 1 - offset * (1 - minScale))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = max(minAlpha, 1 - offset * (1 - minAlpha))
    }
}
