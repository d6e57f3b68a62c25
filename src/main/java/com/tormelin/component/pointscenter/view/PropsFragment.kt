/*
 * Shows two lists on the shared page layout: the VIP props to exchange and the user's own props to
 * use. It takes DonateBookViewModel from the activity, so its header follows the defense value the
 * main screen posts. Tapping an exchange prop opens PropActionDialog with a PropConfirmListener,
 * and tapping an owned prop dispatches UseMyPropCoroutine. The exchange and use LiveData observers
 * then reload the user's props.
 */
package com.tormelin.component.pointscenter.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Prop
import com.tormelin.component.pointscenter.repository.MyPropsCall
import com.tormelin.component.pointscenter.view.base.TextListAdapter
import com.tormelin.component.pointscenter.view.base.provideViewModel

/** Props: the VIP props to exchange for energy, and my props to use. */
class PropsFragment : Fragment(R.layout.cdc_pc_page) {
    val viewModel by lazy { provideViewModel(DonateBookViewModel::class.java, requireActivity()) }
    private val repository get() = CDPointsCenter.pointsCenterRepository

    private val exchangeAdapter = TextListAdapter<Prop>({ getString(R.string.cdc_pc_prop_price, it.name, it.energy.toString()) }) { prop ->
        PropActionDialog(requireContext(), prop).also { it.listener = PropConfirmListener(this, prop, it) }.show()
    }
    private val myPropsAdapter = TextListAdapter<Prop>({ getString(R.string.cdc_pc_my_prop, it.name, it.count) }) {
        viewModel.dispatch(UseMyPropCoroutine(it.id, viewModel))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.titleView).setText(R.string.cdc_pc_props)
        val headerView = view.findViewById<TextView>(R.id.headerView)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = exchangeAdapter
        // The layout's second list is made visible here to hold the user's props.
        view.findViewById<RecyclerView>(R.id.secondRecyclerView).apply { visibility = View.VISIBLE }.adapter = myPropsAdapter
        viewModel.defenseLiveData.observe(viewLifecycleOwner) { headerView.text = getString(R.string.cdc_pc_defense, it) }
        // Each exchange or use result reloads the user's props, and a value already held is also
        // delivered when observing starts.
        viewModel.exchangeLiveData().observe(viewLifecycleOwner) { loadMyProps() }
        viewModel.useResultLiveData.observe(viewLifecycleOwner) { loadMyProps() }
        viewModel.load({ repository.energyApi().getVipProps(CDHttpRequest.createRequestBody()) }) { exchangeAdapter.update(it.propList) }
        loadMyProps()
    }

    /**
     * Replaces the owned-props list with the latest answer.
     */
    private fun loadMyProps() = viewModel.load(MyPropsCall(repository)) { myPropsAdapter.update(it.propList) }
}
