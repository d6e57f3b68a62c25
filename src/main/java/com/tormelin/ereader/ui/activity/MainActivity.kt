/*
 * Hosts one fragment per tab in mainContainer. Each fragment is created on first selection under a
 * tag made from TAG_PREFIX and the index, and after that it is only shown or hidden. The starting
 * tab comes from saved state first, then from the intent, and defaults to the bookstore.
 * onSaveInstanceState stores currentTab so a recreated screen returns to it. The action extra goes
 * to NdActionUtil on first creation and on each new intent, and openTab reuses a running
 * MainActivity through CLEAR_TOP and SINGLE_TOP.
 */
package com.tormelin.ereader.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.ui.fragment.BookshelfFragment
import com.tormelin.ereader.ui.fragment.BookstoreFragment
import com.tormelin.ereader.ui.fragment.EmptyFragment
import com.tormelin.ereader.ui.fragment.UserCenterFragment
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader3.ru.R

/**
 * The launcher screen: the bookstore, bookshelf and user-center tabs.
 */
class MainActivity : BaseBusActivity() {
    private val tabViews by lazy {
        listOf<TextView>(findViewById(R.id.bookstoreTab), findViewById(R.id.bookshelfTab), findViewById(R.id.userCenterTab))
    }
    /**
     * -1 until the first selectTab, which is the only place it is written.
     */
    var currentTab = -1
        private set

    override fun getLayoutResId() = R.layout.activity_main

    override fun doOnCreated(savedInstanceState: Bundle?) {
        tabViews.forEachIndexed { index, view -> view.setOnClickListener { selectTab(index) } }
        // Restored fragments already exist under their tags, so selectTab finds and shows them
        // instead of adding duplicates.
        selectTab(savedInstanceState?.getInt(EXTRA_TAB) ?: intent.getIntExtra(EXTRA_TAB, TAB_BOOKSTORE))
        // The action runs only on a fresh start, so recreating the screen does not repeat it.
        if (savedInstanceState == null) NdActionUtil.handleAction(this, intent.getStringExtra(EXTRA_ACTION))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent without a tab extra keeps the current tab.
        if (intent.hasExtra(EXTRA_TAB)) selectTab(intent.getIntExtra(EXTRA_TAB, TAB_BOOKSTORE))
        NdActionUtil.handleAction(this, intent.getStringExtra(EXTRA_ACTION))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_TAB, currentTab)
    }

    fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment is hidden first, so only the chosen one is visible after the commit.
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag(TAG_PREFIX + index)
        if (fragment == null) {
            transaction.add(R.id.mainContainer, createTabFragment(index), TAG_PREFIX + index)
        } else {
            transaction.show(fragment)
        }
        // commitNow applies the change before the tab views and currentTab are updated.
        transaction.commitNow()
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        currentTab = index
    }

    /**
     * Any index other than 0, 1 or 2 gets an EmptyFragment; for example, an intent carrying tab 5
     * does.
     */
    private fun createTabFragment(index: Int): Fragment = when (index) {
        TAB_BOOKSTORE -> BookstoreFragment.newInstance()
        TAB_BOOKSHELF -> BookshelfFragment()
        TAB_USER_CENTER -> UserCenterFragment.newInstance()
        else -> EmptyFragment()
    }

    companion object {
        const val TAB_BOOKSTORE = 0
        const val TAB_BOOKSHELF = 1
        const val TAB_USER_CENTER = 2
        private const val EXTRA_TAB = "tab"
        /** An action (see NdActionUtil) to run once the screen is up, e.g. from a push. */
        const val EXTRA_ACTION = "action"
        private const val TAG_PREFIX = "main_tab_"

        fun openBookshelf(activity: Activity) = openTab(activity, TAB_BOOKSHELF)

        fun openBookstore(activity: Activity) = openTab(activity, TAB_BOOKSTORE)

        private fun openTab(activity: Activity, tab: Int) {
            if (activity is MainActivity) {
                activity.selectTab(tab)
            } else {
                activity.startActivity(
                    Intent(activity, MainActivity::class.java).putExtra(EXTRA_TAB, tab)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
            }
        }
    }
}
