/*
 * Lists coupons with one selected entry, a price, a validity date and a description that shrinks
 * to its first rendered line when it is longer. setSelectedPosition stores the index, sets each
 * item's selected flag, then redraws every row; convert reads only selectedPosition for the
 * checkbox. The one-line text is computed once and cached on the item.
 */
package com.tormelin.ereader.ui.adapter

import android.text.Layout
import android.text.StaticLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.SpannableStrUtil
import com.tormelin.ereader.model.CouponItem
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader3.ru.R

class CouponListAdapter : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.coupon_list_item) {

    /**
     * -1 means no coupon is selected.
     */
    @JvmField
    var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        data.forEachIndexed { index, couponItem ->
            couponItem.selected = index == position
        }
        notifyDataSetChanged()
    }

    /**
     * For -1 or any index out of range, the library's getItem returns null.
     */
    fun getSelectedItem(): CouponItem? {
        return getItem(selectedPosition)
    }

    override fun convert(holder: BaseViewHolder, couponItem: CouponItem) {
        // Taps on these two groups go to the adapter's item-child click listener.
        holder.addOnClickListener(R.id.contentGroupView)
        holder.addOnClickListener(R.id.descGroupView)

        holder.setText(
            R.id.priceView,
            SpannableStrUtil.integerSizeSpannable(
                mContext.resources.getString(R.string.price_unit) + couponItem.money,
                28
            )
        )
        holder.setText(R.id.typeNameView, couponItem.name)
        holder.setText(R.id.titleView, couponItem.extText)
        holder.setText(
            R.id.timeView,
            mContext.resources.getString(R.string.valid_until) + ContactIntentHelper.formatDate(
                couponItem.endTime, false
            )
        )

        // The description holds line breaks as literal backslash sequences. The \r\n pair is
        // replaced first; otherwise its \n part would become a newline and leave a stray
        // backslash-r.
        val descText = couponItem.desc.replace("\\r\\n", "\r\n").replace("\\n", "\n")
        val descView = holder.getView<TextView>(R.id.descView)
        // calculate short description if not yet
        if (couponItem.shortDesc.isNullOrBlank()) {
            // build a StaticLayout to clip the string at 1 line
            val layout = StaticLayout(
                descText, descView.paint,
                descView.maxWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, false
            )
            // end offset of the first line
            val index = layout.getLineEnd(0)
            // build the shortDesc, removing any newline inside
            couponItem.shortDesc = descText.substring(0, index).replace("\n", "")
            // Example: in "Valid on orders\nover 100" the first line ends just after the newline,
            // so shortDesc becomes "Valid on orders". That differs from the full text, so
            // expansion is turned on.
            couponItem.needExpand = descText != couponItem.shortDesc
        }
        if (couponItem.needExpand) {
            holder.setGone(R.id.expandIconView, true)
            if (couponItem.expanded) {
                descView.text = descText
                holder.setImageResource(R.id.expandIconView, R.drawable.coupon_list_item_collapse_icon)
            } else {
                descView.text = couponItem.shortDesc
                holder.setImageResource(R.id.expandIconView, R.drawable.coupon_list_item_expand_icon)
            }
        } else {
            holder.setGone(R.id.expandIconView, false)
            descView.text = descText
        }

        val checkboxView = holder.getView<TextView>(R.id.checkboxView)
        // This compares the holder position, not item.selected, so the checkbox is only correct
        // after a rebind that follows a change to selectedPosition.
        checkboxView.isSelected = holder.adapterPosition == selectedPosition
    }
}
