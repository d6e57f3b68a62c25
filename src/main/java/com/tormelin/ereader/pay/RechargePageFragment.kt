/*
 * Shows one recharge-center page as a list and buys the item the user taps. The page number comes
 * from the "page" argument that newInstance writes. The list is filled by observing rechargeInfo
 * on a RechargeViewModel scoped to the activity, so every page shares one load and refreshes when
 * it posts. Page 0 uses the coin adapter. Any other page uses the card adapter, which shows sign
 * cards for page 1 and VIP cards otherwise.
 */
package com.tormelin.ereader.pay

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.pay.base.model.CoinShopItem
import com.tormelin.ereader.pay.base.model.RechargeVipCardItem
import com.tormelin.ereader.ui.adapter.VipsBuyDialogVipListAdapter
import com.tormelin.ereader3.ru.R

/**
 * One page of the recharge center: coin packages (page 0), sign cards (1) or VIP cards (2). A tap
 * on an item selects it and buys it.
 */
class RechargePageFragment : BaseBusFragment() {
    companion object {
        const val PAGE_COINS = 0
        const val PAGE_SIGN_CARD = 1

        /**
         * The page number goes into the arguments bundle rather than a field, so it survives when
         * the fragment manager re-creates the fragment.
         */
        fun newInstance(page: Int) = RechargePageFragment().apply {
            arguments = Bundle().apply { putInt("page", page) }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_recharge_page

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments this falls back to the coin page. getInt on a bundle without the key
        // also gives 0.
        val page = arguments?.getInt("page") ?: PAGE_COINS
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // This is scoped to the activity, not to this fragment, so all pages observe the same
        // rechargeInfo.
        val viewModel = ViewModelProvider(requireActivity()).get(RechargeViewModel::class.java)
        if (page == PAGE_COINS) {
            val adapter = CoinShopCoinListAdapter()
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                adapter.data.forEachIndexed { i, item -> item.isSelected = i == position }
                adapter.notifyDataSetChanged()
                PayBizManager.pay(activity, adapter.data[position].toPayRequestItem())
            }
            // toMutableList hands the adapter its own copy, so the adapter never changes the list
            // held in rechargeInfo.
            viewModel.rechargeInfo.observe(viewLifecycleOwner) { adapter.setNewData(it.coinItems.toMutableList<CoinShopItem>()) }
        } else {
            val adapter = VipsBuyDialogVipListAdapter()
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                adapter.setSelectedPosition(position)
                PayBizManager.pay(activity, adapter.data[position].toPayRequestItem())
            }
            viewModel.rechargeInfo.observe(viewLifecycleOwner) {
                // Page 1 takes sign cards. Page 2, or any other number, takes VIP cards.
                val cards = if (page == PAGE_SIGN_CARD) it.signCardItems else it.vipCardItems
                adapter.setNewData(cards.toMutableList<RechargeVipCardItem>())
            }
        }
    }
}
