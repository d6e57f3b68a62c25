/*
 * Lists payment types with their icons, marks the row at selectedPosition with the selected
 * drawable, and hides the divider under the last row. selectedPosition starts at 0, so the first
 * row shows as chosen before any change.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.pay.base.model.PaymentTypeInfo
import com.tormelin.ereader3.ru.R

class DailyCoinsBundlePaymentListAdapter :
    BaseQuickAdapter<PaymentTypeInfo, BaseViewHolder>(R.layout.daily_coins_bundle_payment_list_item) {
    @JvmField
    var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        // convert reads selectedPosition for every row, so all rows are redrawn to move the mark
        // from the old row to the new one.
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, info: PaymentTypeInfo) {
        val iconView = holder.getView<ImageView>(R.id.iconView)
        iconView.load(info.imgUrl)

        if (selectedPosition == holder.adapterPosition) {
            holder.setImageResource(R.id.selectView, R.drawable.daily_coins_bundle_payment_selected)
        } else {
            holder.setImageResource(R.id.selectView, R.drawable.daily_coins_bundle_payment_unselected)
        }

        if (holder.adapterPosition == itemCount - 1) {
            holder.setGone(R.id.dividerView, false)
        } else {
            holder.setGone(R.id.dividerView, true)
        }
    }
}
