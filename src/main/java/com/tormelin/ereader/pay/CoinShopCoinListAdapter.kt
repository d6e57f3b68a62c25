/*
 * Binds each coin package row in the coin shop list. It fills the title and price, shows optional
 * subtitle and coupon lines with small icons loaded through Coil, and sizes the row by whether it
 * is selected. Selection comes from each item's isSelected flag, which setNewData first sets for
 * items marked isDefault before the base adapter stores the list. Rows are recycled, so convert
 * resets every optional view in each branch; a row reused from a selected or tipped item then
 * keeps none of that item's extras. Icon loads finish later through the two private Target
 * classes, which put the drawable on the holder's text view.
 */
package com.tormelin.ereader.pay

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.util.DisplayUtil
import com.tormelin.ereader.pay.base.model.CoinShopItem
import com.tormelin.ereader3.ru.R

class CoinShopCoinListAdapter :
    BaseQuickAdapter<CoinShopItem, BaseViewHolder>(R.layout.coin_shop_coin_list_item) {
    /**
     * All three heights are converted from dp to pixels once per adapter, using the application
     * context.
     */
    private val tipHeightOffset = DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 12f)
    private val selectedItemHeight = DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 105f)
    private val normalItemHeight = DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 88f)

    /**
     * Any exception during binding is caught and ignored, so a row may stay partly bound instead
     * of failing the list.
     */
    override fun convert(holder: BaseViewHolder, item: CoinShopItem) {
        try {
            val rootView = holder.getView<ViewGroup>(R.id.rootView)
            val contentRootView = holder.getView<ViewGroup>(R.id.contentRootView)
            contentRootView.isSelected = item.isSelected
            // detail goes into titleView and title goes into priceView, as mapped here.
            holder.setText(R.id.titleView, item.detail)
            holder.setText(R.id.priceView, item.title)
            if (item.extStr.isNullOrEmpty()) {
                // With no extStr the subtitle is hidden and its text and left icon are cleared,
                // because a recycled holder may still carry them.
                holder.setGone(R.id.subTitleView, false)
                holder.setText(R.id.subTitleView, "")
                holder.getView<TextView>(R.id.subTitleView)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                holder.setGone(R.id.subTitleView, true)
                holder.setText(R.id.subTitleView, item.extStr)

                // The icon is requested at 36 pixels without crossfade, and SubTitleIconTarget
                // sets it later as the left compound drawable.
                val iconRequest = ImageRequest.Builder(mContext)
                    .data(item.extIconUrl)
                    .size(36)
                    .target(SubTitleIconTarget(holder))
                    .crossfade(false)
                    .build()
                Coil.imageLoader(mContext).enqueue(iconRequest)
            }

            // The coupon line checks isNullOrBlank, so a whitespace-only remark hides it, while
            // the subtitle check above uses isNullOrEmpty.
            if (item.couponRemark.isNullOrBlank()) {
                holder.setGone(R.id.couponExtView, false)
                holder.setText(R.id.couponExtView, "")
                holder.getView<TextView>(R.id.couponExtView)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                holder.setGone(R.id.couponExtView, true)
                holder.setText(R.id.couponExtView, item.couponRemark)

                val iconRequest = ImageRequest.Builder(mContext)
                    .data(item.couponExtIconUrl)
                    .size(36)
                    .target(CouponIconTarget(holder))
                    .crossfade(false)
                    .build()
                Coil.imageLoader(mContext).enqueue(iconRequest)
            }

            // Example: a selected item with a tip gets a content height of 105dp and a row height
            // of 105dp + 12dp = 117dp, with the extra space holding hotView. Without a tip both
            // heights are 105dp, and unselected rows are 88dp.
            if (item.isSelected) {
                contentRootView.layoutParams.height = selectedItemHeight

                // Selected rows never show tipView; their tip goes to hotView instead.
                holder.setGone(R.id.tipView, false)
                holder.setText(R.id.tipView, "")

                if (item.tip.isNullOrBlank()) {
                    rootView.layoutParams.height = selectedItemHeight

                    holder.setGone(R.id.hotView, false)
                    holder.setText(R.id.hotView, "")
                } else {
                    rootView.layoutParams.height = selectedItemHeight + tipHeightOffset

                    holder.setGone(R.id.hotView, true)
                    holder.setText(R.id.hotView, item.tip)
                }

                // chargeItemTagView appears only on selected rows whose tag is not blank.
                if (item.chargeItemTag.isNullOrBlank()) {
                    holder.setGone(R.id.chargeItemTagView, false)
                    holder.setText(R.id.chargeItemTagView, "")
                } else {
                    holder.setGone(R.id.chargeItemTagView, true)
                    holder.setText(R.id.chargeItemTagView, item.chargeItemTag)
                }
            } else {
                rootView.layoutParams.height = normalItemHeight
                contentRootView.layoutParams.height = normalItemHeight

                // Unselected rows show the tip in tipView, and a whitespace-only tip still shows,
                // because only null or empty is checked here.
                if (item.tip.isNullOrEmpty()) {
                    holder.setGone(R.id.tipView, false)
                    holder.setText(R.id.tipView, "")
                } else {
                    holder.setGone(R.id.tipView, true)
                    holder.setText(R.id.tipView, item.tip)
                }

                holder.setGone(R.id.hotView, false)
                holder.setText(R.id.hotView, "")

                holder.setGone(R.id.chargeItemTagView, false)
                holder.setText(R.id.chargeItemTagView, "")
            }
        } catch (_: Exception) {
        }
    }

    /**
     * This only sets isSelected to true on isDefault items and never clears it, so several items
     * end up selected if several are default or were already selected.
     */
    override fun setNewData(list: MutableList<CoinShopItem>?) {
        if (!list.isNullOrEmpty()) {
            for (coinShopItem in list) {
                if (coinShopItem.isDefault) {
                    coinShopItem.isSelected = true
                }
            }
        }
        super.setNewData(list)
    }

    /**
     * runCatching discards any failure from looking up the view or setting the drawable.
     */
    private class SubTitleIconTarget(private val holder: BaseViewHolder) : Target {
        override fun onSuccess(drawable: Drawable) {
            kotlin.runCatching {
                holder.getView<TextView>(R.id.subTitleView)
                    .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    private class CouponIconTarget(private val holder: BaseViewHolder) : Target {
        override fun onSuccess(drawable: Drawable) {
            kotlin.runCatching {
                holder.getView<TextView>(R.id.couponExtView)
                    .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }
}
