package com.tormelin.ereader.core.kt

import android.content.res.Resources

/** dp to px by the system's density, so it also serves while an activity's fields are set up. */
fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
