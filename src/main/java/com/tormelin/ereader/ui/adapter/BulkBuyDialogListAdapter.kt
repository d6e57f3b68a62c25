/*
 * Renders each bulk-purchase option as a selectable row with its name, an optional discount badge,
 * its price and a struck-through original price, styled for day or night. One selected row is
 * tracked by index: selectedPosition writes it and redraws every row, setNewData clears it, and
 * selectedItem reads the item at it. convert compares each row's adapter position with that index
 * to set the row's selected state, so a new list starts with no row selected until
 * selectedPosition is set again.
 */
package com.tormelin.ereader.ui.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.BulkBuyInfo
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader3.ru.R

class BulkBuyDialogListAdapter(val nightMode: Boolean = false) :
    BaseQuickAdapter<BulkBuyInfo, BaseViewHolder>(R.layout.bulk_buy_dialog_list_item) {
    /**
     * Shared page-style settings, fetched on first use; its isNightMode is read on every bind.
     */
    private val readBookControl: PageStyleConfig by lazy { PageStyleConfig.getInstance() }

    /**
     * Index of the chosen row, or -1 when none is chosen.
     */
    private var selectedIndex: Int = -1

    var selectedPosition: Int
        get() = selectedIndex
        set(value) {
            //如果Value 不小于Item Count，目标值置为无效
            selectedIndex = value
            // Only the upper bound is checked: with 3 items, setting 3 or 5 stores -1, while a
            // negative value is stored unchanged.
            if (selectedIndex >= itemCount) selectedIndex = -1
            // Redraws every row, since both the old and the new selected row change state.
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: BulkBuyInfo) {
        try {
            val rootView = helper.getView<ViewGroup>(R.id.rootView)
            rootView.isSelected = helper.adapterPosition == selectedIndex
            helper.setText(R.id.titleView, item.name)
            // setGone with false hides the badge entirely when there is no discount text; true
            // shows it.
            if (item.discount.isNullOrBlank())
                helper.setGone(R.id.discountView, false)
            else {
                helper.setGone(R.id.discountView, true)
                helper.setText(R.id.discountView, item.discount)
            }
            helper.setText(
                R.id.priceValueView,
                mContext.resources.getString(R.string.money_suffix, item.coin.toString())
            )
            // An original price of 0 means there is no markdown; the view is made invisible rather
            // than gone, so the row keeps its layout.
            if (item.originCoin == 0) {
                helper.setVisible(R.id.priceOriginalValueView, false)
            } else {
                helper.setVisible(R.id.priceOriginalValueView, true)
                helper.setText(
                    R.id.priceOriginalValueView,
                    mContext.resources.getString(R.string.money_suffix, item.originCoin.toString())
                )
                val priceOriginalValueView =
                    helper.getView<TextView>(R.id.priceOriginalValueView)
                // Adds the strike-through flag to the existing paint flags so the old price reads
                // as crossed out.
                priceOriginalValueView.paintFlags =
                    priceOriginalValueView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // Night colours apply only when the adapter was created with nightMode and the global
            // page style is also in night mode; otherwise day colours are used.
            if (nightMode && readBookControl.isNightMode) {
                helper.setBackgroundRes(R.id.rootView, R.drawable.bulk_buy_list_item_night_bg)
                helper.setTextColor(R.id.titleView, Color.parseColor("#8c8c8c"))
                helper.setTextColor(R.id.discountView, Color.parseColor("#c3aead"))
                helper.setBackgroundRes(
                    R.id.discountView,
                    R.drawable.bulk_buy_list_item_discount_night_bg
                )
                helper.setTextColor(R.id.priceHintView, Color.parseColor("#8c8c8c"))
                helper.setTextColor(R.id.priceValueView, Color.parseColor("#91265c"))
                helper.setTextColor(R.id.priceOriginalValueView, Color.parseColor("#8c8c8c"))
                helper.setImageResource(
                    R.id.checkboxView,
                    R.drawable.bulk_buy_list_item_checkbox_night_bg
                )
            } else {
                helper.setBackgroundRes(R.id.rootView, R.drawable.bulk_buy_list_item_bg)
                helper.setTextColor(R.id.titleView, mContext.resources.getColor(R.color.main_text_color))
                helper.setTextColor(R.id.discountView, mContext.resources.getColor(R.color.white))
                helper.setBackgroundRes(
                    R.id.discountView,
                    R.drawable.bulk_buy_list_item_discount_bg
                )
                helper.setTextColor(R.id.priceHintView, mContext.resources.getColor(R.color.second_text_color))
                helper.setTextColor(R.id.priceValueView, Color.parseColor("#f450a1"))
                helper.setTextColor(
                    R.id.priceOriginalValueView,
                    mContext.resources.getColor(R.color.second_text_color)
                )
                helper.setImageResource(
                    R.id.checkboxView,
                    R.drawable.bulk_buy_list_item_checkbox_bg
                )
            }
        } catch (e: Exception) {
        }

    }
    override fun setNewData(data: MutableList<BulkBuyInfo>?) {
        // The old index would point at an unrelated row of the new list, so it is cleared before
        // the rows are rebound.
        selectedIndex = -1
        super.setNewData(data)
    }

    /**
     * getItem returns null for an index outside the list, so this is null while nothing is
     * selected.
     */
    val selectedItem: BulkBuyInfo?
        get() = getItem(selectedIndex)
}
