package com.tormelin.component.customservice.util

import android.content.Context
import java.io.File

/**
 * Where the chat keeps its pictures; res/xml/cdc_cs_file_paths shares them through the FileProvider.
 */
object ImageCacheDirs {
    fun cameraDir(context: Context): String =
        File(context.externalCacheDir ?: context.cacheDir, "cdc_cs_camera").absolutePath
}
