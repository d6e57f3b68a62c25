/*
 * Binds one book row of a VIP task reward list: cover, title, author and a collect button whose
 * enabled state and label come from two separate integer flags. Taps on the cover and the button
 * are forwarded to the adapter's item-child click listener.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.VipTaskBook
import com.tormelin.ereader3.ru.R

class VipTaskRewardBookListAdapter() :
    BaseQuickAdapter<VipTaskBook, BaseViewHolder>(R.layout.vip_task_reward_book_list_item) {

    override fun convert(helper: BaseViewHolder, item: VipTaskBook) {
        helper.run {
            ImageLoader.loadToImageView(
                getView<ImageView>(R.id.bookCoverView),
                item.coverImgUrl,
                R.drawable.default_book_cover_icon,
                R.drawable.default_book_cover_icon
            )
            setText(R.id.bookNameView, item.bookName)
            setText(R.id.authorView, item.author)
            // A canReceive of 0 disables the button; any other value, negatives included, enables
            // it.
            if (item.canReceive == 0) {
                setEnabled(R.id.collectRewardBtn, false)
            } else {
                setEnabled(R.id.collectRewardBtn, true)
            }
            // The label depends only on hadReceive, not on canReceive, so a disabled button can
            // still read "collect".
            if (item.hadReceive == 0) {
                setText(
                    R.id.collectRewardBtn,
                    mContext.resources.getString(R.string.collect)
                )
            } else {
                setText(
                    R.id.collectRewardBtn,
                    mContext.resources.getString(R.string.has_collected)
                )
            }
            addOnClickListener(R.id.bookCoverView, R.id.collectRewardBtn)
        }
    }
}
