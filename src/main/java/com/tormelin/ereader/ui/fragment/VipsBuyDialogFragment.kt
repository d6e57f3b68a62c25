/*
 * Lists VIP cards in a dialog. The cards come from PayApi for the type in the arguments, the
 * adapter keeps which card is selected, and the buy button hands the selected card to
 * PayBizManager and closes the dialog.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.ui.adapter.VipsBuyDialogVipListAdapter
import com.tormelin.ereader3.ru.R

/**
 * Offers the VIP cards of one type (0 for all); the first is chosen until the user picks another.
 */
class VipsBuyDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(type: Int): DialogFragment = VipsBuyDialogFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_vips_buy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = VipsBuyDialogVipListAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Tapping a row only moves the selection; nothing is bought until the button is pressed.
        adapter.setOnItemClickListener { _, _, position -> adapter.setSelectedPosition(position) }
        view.findViewById<TextView>(R.id.buyBtn).setOnClickListener {
            // With no card selected, for example before the cards arrive, the tap does nothing and
            // the dialog stays open.
            val card = adapter.data.firstOrNull { it.isSelected } ?: return@setOnClickListener
            PayBizManager.pay(activity, card.toPayRequestItem())
            dismiss()
        }
        // Without arguments the type falls back to 0.
        val type = arguments?.getInt("type") ?: 0
        // The third argument picks the card list out of the answer; the callback replaces the rows
        // and selects the first, so the button has a card to buy as soon as the list loads.
        PayApi.request(requireContext(), mapOf("Type" to type), { vipCards(it) }) {
            adapter.setNewData(it.toMutableList())
            adapter.setSelectedPosition(0)
        }
    }
}
