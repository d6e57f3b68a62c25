/*
 * Fixes the order of onCreate for every screen: set the layout, style the status and navigation
 * bars white with dark icons, then hand over to doOnCreated. Subclasses therefore find their views
 * in place.
 */
package com.tormelin.ereader.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.tormelin.ereader3.ru.R

/**
 * Base of the app's screens: sets the layout, then the status bar, then lets the screen set up.
 */
abstract class BaseBusActivity : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    abstract fun doOnCreated(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initImmersionBar()
        doOnCreated(savedInstanceState)
    }

    /**
     * Open so a screen can style the bars its own way or not at all.
     */
    open fun initImmersionBar() {
        setupCommonImmersionBar()
    }

    fun setupCommonImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * Scoped to this activity, so the instance survives configuration changes.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T = ViewModelProvider(this).get(modelClass)
}
