/*
 * The coin shop screen. It fetches coin packages, payment types and coupons in three separate
 * requests. Each request fills its own list when it answers. Taps pick one coin package, one
 * payment type and at most one coupon. The buy button turns the chosen package into a
 * PayRequestItem, adds the coupon id, and hands it to PayBizManager.pay for Play Billing.
 */
package com.tormelin.ereader.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.model.CouponItem
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.ui.adapter.CouponListAdapter
import com.tormelin.ereader3.ru.R

/**
 * The coin shop: pick a coin package, a way to pay and optionally a coupon, then buy.
 */
class CoinShopActivity : BaseBusActivity() {
    companion object {
        /**
         * A null activity starts nothing.
         */
        fun start(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(activity, CoinShopActivity::class.java))
        }
    }

    private val coinAdapter = CoinShopCoinListAdapter()
    private val paymentAdapter = CoinShopPaymentListAdapter()
    private val couponAdapter = CouponListAdapter()

    override fun getLayoutResId() = R.layout.activity_coin_shop

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(R.string.coin_shop)
        findViewById<TextView>(R.id.backBtn).setOnClickListener { finish() }
        setUpList(R.id.coinRecyclerView, coinAdapter)
        setUpList(R.id.paymentRecyclerView, paymentAdapter)
        setUpList(R.id.couponRecyclerView, couponAdapter)

        // Single choice: the tapped package is marked and every other is cleared, then the whole
        // list redraws.
        coinAdapter.setOnItemClickListener { _, _, position ->
            coinAdapter.data.forEachIndexed { i, item -> item.isSelected = i == position }
            coinAdapter.notifyDataSetChanged()
        }
        // Only the index is stored; buy reads the payment type at that index.
        paymentAdapter.setOnItemClickListener { _, _, position -> paymentAdapter.selectedPosition = position }
        couponAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.descGroupView) {
                couponAdapter.data[position].expanded = !couponAdapter.data[position].expanded
                couponAdapter.notifyItemChanged(position)
            } else {
                // A second tap on the chosen coupon takes it back.
                couponAdapter.setSelectedPosition(if (couponAdapter.selectedPosition == position) -1 else position)
            }
        }
        findViewById<TextView>(R.id.buyBtn).setOnClickListener { buy() }

        // These three requests are independent, so any list can fill before the others; buy only
        // uses what has arrived.
        PayApi.request(this, call = { coinShopItems(it) }) { coinAdapter.setNewData(it.toMutableList()) }
        PayApi.request(this, call = { paymentTypes(it) }) { paymentAdapter.setNewData(it.toMutableList()) }
        PayApi.request(this, call = { coupons(it) }) { couponAdapter.setNewData(it.toMutableList<CouponItem>()) }
    }

    /**
     * All three lists are plain vertical lists.
     */
    private fun setUpList(id: Int, adapter: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(this@CoinShopActivity)
            this.adapter = adapter
        }
    }

    /**
     * Does nothing until a coin package is chosen. With no payment type chosen, payType falls back
     * to 0, and with no coupon, couponId is "".
     */
    private fun buy() {
        val coins = coinAdapter.data.firstOrNull { it.isSelected } ?: return
        val payType = paymentAdapter.getItem(paymentAdapter.selectedPosition)?.payType ?: 0
        val item = coins.toPayRequestItem(payType)
        item.couponId = couponAdapter.getSelectedItem()?.id ?: ""
        PayBizManager.pay(this, item)
    }
}
