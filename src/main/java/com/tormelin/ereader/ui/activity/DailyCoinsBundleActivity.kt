/*
 * Sets up three vertical lists, then makes two independent PayApi requests. One fetches the bundle
 * and fills its title, price, benefits and rules; the other fetches the payment types. The bundle
 * is kept in bundle so the buy button can turn it into a pay request with the selected payment
 * type and hand it to PayBizManager. Until the bundle arrives, tapping buy does nothing.
 */
package com.tormelin.ereader.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.pay.base.model.DailyCoinsBundleInfo
import com.tormelin.ereader.ui.adapter.DailyCoinsBundleBenefitListAdapter
import com.tormelin.ereader.ui.adapter.DailyCoinsBundlePaymentListAdapter
import com.tormelin.ereader.ui.adapter.DailyCoinsBundleRulesAdapter
import com.tormelin.ereader3.ru.R

/**
 * The daily coins bundle: what it gives, how to pay for it and its rules.
 */
class DailyCoinsBundleActivity : BaseBusActivity() {
    companion object {
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, DailyCoinsBundleActivity::class.java)
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val benefitAdapter = DailyCoinsBundleBenefitListAdapter()
    private val paymentAdapter = DailyCoinsBundlePaymentListAdapter()
    private val rulesAdapter = DailyCoinsBundleRulesAdapter()
    private var bundle: DailyCoinsBundleInfo? = null

    override fun getLayoutResId() = R.layout.activity_daily_coins_bundle

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(R.string.daily_coins_bundle)
        findViewById<TextView>(R.id.backBtn).setOnClickListener { finish() }
        setUpList(R.id.benefitRecyclerView, benefitAdapter)
        setUpList(R.id.paymentRecyclerView, paymentAdapter)
        setUpList(R.id.ruleRecyclerView, rulesAdapter)
        paymentAdapter.setOnItemClickListener { _, _, position -> paymentAdapter.setSelectedPosition(position) }
        findViewById<TextView>(R.id.buyBtn).setOnClickListener {
            // If the selected position has no item, the pay type falls back to 0.
            val payType = paymentAdapter.getItem(paymentAdapter.selectedPosition)?.payType ?: 0
            bundle?.let { PayBizManager.pay(this, it.toPayRequestItem(payType)) }
        }

        PayApi.request(this, call = { dailyCoinsBundle(it) }) {
            bundle = it
            findViewById<TextView>(R.id.bundleTitleView).text = it.title
            // The price_unit text is joined directly before the price, with no space, and the
            // result fills the button's format string.
            findViewById<TextView>(R.id.buyBtn).text = getString(R.string.daily_coins_bundle_buy, getString(R.string.price_unit) + it.price)
            benefitAdapter.setNewData(it.benefits.toMutableList())
            rulesAdapter.setNewData(it.rules.toMutableList())
        }
        // The two requests run independently, so the payment types may appear before or after the
        // bundle.
        PayApi.request(this, call = { paymentTypes(it) }) { paymentAdapter.setNewData(it.toMutableList()) }
    }

    /**
     * Each list gets its own vertical LinearLayoutManager, and then the given adapter is attached.
     */
    private fun setUpList(id: Int, adapter: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(this@DailyCoinsBundleActivity)
            this.adapter = adapter
        }
    }
}
