/*
 * Lets tab pages supply a layout id and set themselves up in doOnViewCreated, which runs once the
 * inflated view exists. It also offers view models scoped to the fragment and two ways to style
 * the system bars through ImmersionBar.
 */
package com.tormelin.ereader.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar

/**
 * Base of the app's tab pages: inflates the layout and lets the page set up once its views exist.
 */
abstract class BaseBusFragment : Fragment() {

    abstract fun getLayoutResId(): Int

    abstract fun doOnViewCreated(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doOnViewCreated(view, savedInstanceState)
    }

    /**
     * Uses the fragment's own store, so pages never share an instance with each other or with the
     * activity.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T = ViewModelProvider(this).get(modelClass)

    fun setupCommonImmersionBarWithColorInt(@ColorInt color: Int) {
        ImmersionBar.with(this).statusBarColorInt(color).statusBarDarkFont(true).init()
    }

    fun setupCommonImmersionBar(@ColorRes statusBar: Int, @ColorRes navBar: Int) {
        ImmersionBar.with(this).statusBarColor(statusBar).navigationBarColor(navBar).statusBarDarkFont(true).init()
    }

    /**
     * Gives the runtime class's simple name, so a subclass HomeFragment gives "HomeFragment".
     */
    fun pageName(): String = javaClass.simpleName
}
