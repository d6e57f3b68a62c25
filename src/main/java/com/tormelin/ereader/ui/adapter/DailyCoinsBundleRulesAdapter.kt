/*
 * Shows each bundle rule as a title and a body; escaped \r\n and \n sequences in the body are
 * turned into real line breaks.
 */
package com.tormelin.ereader.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.pay.base.model.DailyCoinsBundleRule
import com.tormelin.ereader3.ru.R

class DailyCoinsBundleRulesAdapter :
    BaseQuickAdapter<DailyCoinsBundleRule, BaseViewHolder>(R.layout.daily_coins_bundle_rule_list_item) {

    fun String.normalizeNewlines(): String {
        return this.replace("\\r\\n", "\r\n").replace("\\n", "\n")
    }

    override fun convert(holder: BaseViewHolder, rule: DailyCoinsBundleRule) {
        // A failure while binding is only printed, and the row keeps whatever text was set before
        // it.
        try {
            holder.setText(R.id.titleView, rule.title)
            holder.setText(R.id.contentView,rule.content.normalizeNewlines())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
