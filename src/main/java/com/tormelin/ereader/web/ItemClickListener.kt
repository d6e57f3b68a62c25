package com.tormelin.ereader.web

import android.view.View

/** A click on the item at a position (counted from 1 where the caller says so). */
interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
