/*
 * Supplies one bookstore page per LocalBookstoreTabItem and picks the fragment type by position.
 * The first page is the index, the second-to-last is the ranking page, the last is the category
 * page, and every page in between is a server tab built from the item id. Index and server-tab
 * fragments get the shared callback when they are instantiated and lose it when they are
 * destroyed.
 */
package com.tormelin.ereader.ui.adapter

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tormelin.ereader.model.LocalBookstoreTabItem
import com.tormelin.ereader.ui.fragment.BookstoreCategoryFragment
import com.tormelin.ereader.ui.fragment.BookstoreFragment
import com.tormelin.ereader.ui.fragment.BookstoreIndexFragment
import com.tormelin.ereader.ui.fragment.BookstoreRankFragment
import com.tormelin.ereader.ui.fragment.BookstoreServerTabFragment
import com.tormelin.ereader.ui.fragment.EmptyFragment

class BookstorePagerAdapter(
        val tabItems: ArrayList<LocalBookstoreTabItem>,
        private val callback: BookstoreFragment.OnSelectionChangeListener,
        fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentCache = SparseArray<Fragment>()

    /**
     * The checks run in order, so with two tabs position 0 is the index, position 1 is the
     * category page, and the ranking page never appears.
     */
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            return BookstoreIndexFragment.newInstance()
        }
        if (position == tabItems.size - 2) {
            return BookstoreRankFragment.newInstance()
        }
        if (position == tabItems.size - 1) {
            return BookstoreCategoryFragment.newInstance()
        }

        val item = tabItems.getOrNull(position) ?: return EmptyFragment()

        return BookstoreServerTabFragment.newInstance(item.id)
    }

    override fun getCount(): Int {
        return this.tabItems.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The listener is set here rather than in getItem, because super may return a fragment it
        // already holds without calling getItem.
        val fragment = super.instantiateItem(container, position) as Fragment
        if (fragment is BookstoreIndexFragment) {
            fragment.setSelectionChangeListener(callback)
        } else if (fragment is BookstoreServerTabFragment) {
            fragment.setSelectionChangeListener(callback)
        }
        fragmentCache.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Clearing the listener before super removes the fragment stops a removed page from
        // reporting selection changes through the callback.
        fragmentCache.remove(position)
        try {
            val fragment = obj as? Fragment
            if (fragment is BookstoreIndexFragment) {
                fragment.setSelectionChangeListener(null)
            } else if (fragment is BookstoreServerTabFragment) {
                fragment.setSelectionChangeListener(null)
            }
        } catch (e: Exception) {
        }
        super.destroyItem(container, position, obj)
    }
}
