package com.tormelin.ereader.core.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.tormelin.ereader.core.R

/**
 * Dialog without a window title or frame; its content is the layout getContentViewResId names.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    abstract fun getContentViewResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateDialog(savedInstanceState)
    }

    open fun onCreateDialog(savedInstanceState: Bundle?) {
        setContentView(getContentViewResId())
    }
}
