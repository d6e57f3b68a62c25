/*
 * Binds each daily coins bundle benefit to a row showing its icon, loaded from iconUrl through
 * ImageLoader, and its title; the adapter keeps no selection or other state.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.pay.base.model.DailyCoinsBundleBenefitItem
import com.tormelin.ereader3.ru.R

class DailyCoinsBundleBenefitListAdapter : BaseQuickAdapter<DailyCoinsBundleBenefitItem, BaseViewHolder>(R.layout.daily_coins_bundle_benefit_list_item) {
    override fun convert(holder: BaseViewHolder, item: DailyCoinsBundleBenefitItem) {
        ImageLoader.loadToImageView(holder.getView<ImageView>(R.id.iconView), item.iconUrl)
        holder.setText(R.id.contentView, item.title)
    }
}
