/*
 * Feeds a ViewPager2 two purchase-record pages; each is a PurchaseRecordFragment given its own
 * index, and the tab adapter's titles line up with these indices by order.
 */
package com.tormelin.ereader.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tormelin.ereader.ui.fragment.PurchaseRecordFragment

/** Page 0 lists the bought chapters, page 1 the bought books. */
class PurchaseRecordViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment = PurchaseRecordFragment.newInstance(position)
}
