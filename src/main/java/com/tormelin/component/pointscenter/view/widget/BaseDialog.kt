/*
 * Inflates the layout getLayoutId names in onCreateView. Once the view exists, initView runs with
 * it, so subclasses set up their views there.
 */
package com.tormelin.component.pointscenter.view.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A points-center dialog: shows getLayoutId() and sets it up in initView. */
abstract class BaseDialog : DialogFragment() {
    abstract fun getLayoutId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }
}
