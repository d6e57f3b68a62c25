package com.tormelin.ereader.readerengine.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * A reader colour style: a preset or custom colour, or a custom background image ([bgImgPath]).
 */
class ReadPageColorStyle(
    val id: Int,
    val isCustom: Boolean,
    val isNight: Boolean,
    val bgImgPath: String,
    val titleColor: Int = 0,
    val textColor: Int = 0,
    val bgType: Int = 0,
    val bgColor: Int = 0,
    val thumbnailImgUrl: String? = ""
) {
    var isTrial: Boolean = false

    val fullId: String
        get() = "$id-$isCustom-$isNight"

    val bgBitmap: Bitmap?
        get() = if (bgIsColor()) null else BitmapFactory.decodeFile(bgImgPath)

    fun bgIsColor() = bgImgPath.isBlank()
}
