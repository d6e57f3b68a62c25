/*
 * Binds each membership benefit row to its text and to an icon loaded from iconUrl.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.VipsMembershipBenefit
import com.tormelin.ereader3.ru.R

class VipsMembershipBenefitListAdapter(
) : BaseQuickAdapter<VipsMembershipBenefit, BaseViewHolder>(R.layout.vips_membership_benefit_list_item) {

    override fun convert(helper: BaseViewHolder, item: VipsMembershipBenefit) {
        helper.run {
            // The same default icon resource is passed for both drawable arguments of the loader.
            ImageLoader.loadToImageView(
                getView<ImageView>(R.id.benefitItemIcon),
                item.iconUrl,
                R.drawable.vips_membership_benefit_item_default_icon,
                R.drawable.vips_membership_benefit_item_default_icon
            )
            setText(R.id.benefitItemText, item.text)
        }
    }
}
