package com.tormelin.ereader.core.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.load

/**
 * Loads an image URL into an ImageView through Coil; a placeholder shows while it loads and where
 * it fails.
 */
object ImageLoader {
    fun loadToImageView(view: ImageView, url: String?) {
        view.load(url)
    }

    fun loadToImageView(view: ImageView, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        view.load(url) {
            placeholder(placeholder)
            error(error)
            fallback(error)
        }
    }
}
