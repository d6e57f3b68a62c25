/*
 * Shows one type of purchase record in a plain RecyclerView. The type travels in the arguments
 * bundle, onViewCreated asks UserViewModel to load that type, and each list posted to
 * purchaseRecords replaces the adapter's rows, with a text shown while the list is empty.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.PurchaseRecord
import com.tormelin.ereader.viewmodel.UserViewModel
import com.tormelin.ereader3.ru.R

/** One page of the purchase records: the chapters (type 0) or whole books (type 1) the user bought. */
class PurchaseRecordFragment : Fragment() {
    companion object {
        /**
         * onViewCreated reads the type back with requireArguments, so the fragment must come from
         * here or otherwise get a "type" argument; a bundle without the key reads as 0.
         */
        fun newInstance(type: Int) = PurchaseRecordFragment().apply { arguments = bundleOf("type" to type) }
    }

    /**
     * The adapter is a field, so it outlives the view and is attached again each time onCreateView
     * builds a new RecyclerView.
     */
    private val adapter = object : BaseQuickAdapter<PurchaseRecord, BaseViewHolder>(R.layout.purchase_record_list_item) {
        override fun convert(helper: BaseViewHolder, item: PurchaseRecord) {
            // Empty parts are dropped before joining: book "A" with chapter "B" shows "A · B", and
            // a record whose name is empty shows just "A".
            helper.setText(R.id.nameView, listOf(item.bookName, item.name).filter { it.isNotEmpty() }.joinToString(" · "))
                .setText(R.id.coinView, mContext.getString(R.string.purchase_record_coins, item.coin))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PurchaseRecordFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setEmptyView(TextView(view.context).apply { setText(R.string.purchase_record_empty); setPadding(48, 48, 48, 48) })
        // ViewModelProvider(this) scopes the view model to this fragment, so each page has its own
        // purchaseRecords, and the records load again whenever the view is created.
        val viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; an empty
        // list leaves the empty view showing.
        viewModel.purchaseRecords.observe(viewLifecycleOwner) { adapter.setNewData(it) }
        viewModel.loadPurchaseRecords(requireArguments().getInt("type"))
    }
}
