/*
 * Lists VIP cards for a purchase dialog, storing the selection as an isSelected flag on each card
 * model, so it survives rebinds. setSelectedPosition and setSelectedItem rewrite the flags across
 * data and then refresh the whole list, and convert turns each flag into the row root's selected
 * state.
 */
package com.tormelin.ereader.ui.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.pay.base.model.RechargeVipCardItem
import com.tormelin.ereader3.ru.R

class VipsBuyDialogVipListAdapter(
) : BaseQuickAdapter<RechargeVipCardItem, BaseViewHolder>(R.layout.vips_buy_dialog_list_item) {
    fun setSelectedPosition(position: Int) {
        // index++ compares before incrementing, so position 0 selects the first card; a negative
        // or out-of-range position clears every flag.
        var index = 0
        for (item in data) {
            item.isSelected = index++ == position
        }

        notifyDataSetChanged()
    }

    /**
     * Holds the adapter's monitor while rewriting flags, so two calls of this method run one after
     * the other.
     */
    @Synchronized
    fun setSelectedItem(item: RechargeVipCardItem?) {
        if (null == item) {
            for (it in data) {
                it.isSelected = false
            }

            notifyDataSetChanged()
            return
        }

        // Already selected: nothing to refresh
        for (it in data) {
            if (it.isSelected && it == item) {
                return
            }
        }

        // Matching uses equals, so every card equal to item is flagged; an item not in the list
        // leaves all cards unselected.
        for (it in data) {
            it.isSelected = it == item
        }

        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: RechargeVipCardItem) {
        try {
            helper.run {
                // Setting isSelected on the root lets its selector drawables mark the chosen card.
                getView<ViewGroup>(R.id.rootView).isSelected = item.isSelected
                setText(R.id.titleView, item.title)
                setText(R.id.subTitleView, item.subTitle)
                // The price text is the price_unit string directly followed by needMoney, e.g.
                // unit "$" and needMoney 99 give "$99".
                setText(
                    R.id.priceView,
                    mContext.resources.getString(R.string.price_unit) + item.needMoney
                )
                // Only a showCorner of exactly 1 shows the corner badge.
                if (item.showCorner == 1) {
                    setGone(R.id.cornerView, true)
                } else {
                    setGone(R.id.cornerView, false)
                }

            }
        } catch (e: Exception) {
            // Any exception while binding is printed and swallowed, leaving the row partly bound
            // rather than crashing the list.
            e.printStackTrace()
        }
    }
}
