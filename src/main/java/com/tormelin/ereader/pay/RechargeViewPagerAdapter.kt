/*
 * Builds each tab's page with RechargePageFragment.newInstance(position), so positions 0, 1 and 2
 * become coins, sign cards and VIP cards.
 */
package com.tormelin.ereader.pay

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The recharge center's three pages, in tab order.
 */
class RechargeViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 3

    override fun createFragment(position: Int): Fragment = RechargePageFragment.newInstance(position)
}
