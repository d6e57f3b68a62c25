/*
 * Binds payment method rows: it loads each icon by URL, shows an optional corner tip, and marks
 * one row selected by comparing its adapter position with selectedPosition. Changing that property
 * rebinds every row.
 */
package com.tormelin.ereader.pay

import android.widget.ImageView
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.pay.base.model.PaymentTypeInfo
import com.tormelin.ereader3.ru.R

class CoinShopPaymentListAdapter :
    BaseQuickAdapter<PaymentTypeInfo, BaseViewHolder>(R.layout.coin_shop_payment_list_item) {
    var selectedPosition: Int = 0
        set(value) {
            field = value
            // Out-of-range values fall back to 0. With three items, 5 becomes 0, and with no items
            // any value becomes 0, so this only holds a real choice when set after the data is
            // loaded.
            if (field < 0 || field >= itemCount) {
                field = 0
            }
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, info: PaymentTypeInfo) {
        try {
            holder.getView<ViewGroup>(R.id.rootView).apply {
                isSelected = holder.adapterPosition == selectedPosition
            }

            ImageLoader.loadToImageView(holder.getView<ImageView>(R.id.iconView), info.imgUrl)

            // A blank tip hides cornerView and clears its text for reused holders.
            if (info.tip.isNullOrBlank()) {
                holder.setGone(R.id.cornerView, false)
                holder.setText(R.id.cornerView, "")
            } else {
                holder.setGone(R.id.cornerView, true)
                holder.setText(R.id.cornerView, info.tip)
            }
        } catch (_: Exception) {
        }
    }
}
