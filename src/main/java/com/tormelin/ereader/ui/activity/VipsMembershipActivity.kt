/*
 * Shows the benefits of VIP membership in a list filled once from PayApi when the screen is
 * created. The buy button opens VipsBuyDialogFragment as a dialog over this screen.
 */
package com.tormelin.ereader.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.ui.adapter.VipsMembershipBenefitListAdapter
import com.tormelin.ereader.ui.fragment.VipsBuyDialogFragment
import com.tormelin.ereader3.ru.R

/**
 * What VIP membership gives, with a button that offers the VIP cards.
 */
class VipsMembershipActivity : BaseBusActivity() {
    companion object {
        fun start(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(activity, VipsMembershipActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_vips_membership

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(R.string.vip_membership)
        findViewById<TextView>(R.id.backBtn).setOnClickListener { finish() }
        // The adapter starts empty and is filled only when the request below returns.
        val adapter = VipsMembershipBenefitListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@VipsMembershipActivity)
            this.adapter = adapter
        }
        findViewById<TextView>(R.id.buyBtn).setOnClickListener {
            VipsBuyDialogFragment.newInstance(0).show(supportFragmentManager, "vipsBuyDialogFragment")
        }
        // PayApi.request runs vipBenefits and passes its result to the last block, which replaces
        // the adapter's rows.
        PayApi.request(this, call = { vipBenefits(it) }) { adapter.setNewData(it.toMutableList()) }
    }
}
