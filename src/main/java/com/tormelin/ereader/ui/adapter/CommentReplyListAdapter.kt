/*
 * Binds one reply per row: avatar, optional avatar frame, sender name, content, formatted reply
 * time and up to three badge icons taken from the first three entries of iconUrlList. Each image
 * slot is cleared before it is filled, because rows are recycled.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.ReplyComment
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader3.ru.R

class CommentReplyListAdapter : BaseQuickAdapter<ReplyComment, BaseViewHolder>(R.layout.comment_reply_list_item) {
    override fun convert(holder: BaseViewHolder, comment: ReplyComment?) {
        // A null item leaves the recycled row as it was last bound.
        comment ?: return

        ImageLoader.loadToImageView(
            holder.getView(R.id.headView),
            comment.headUrl,
            R.drawable.default_user_head,
            R.drawable.default_user_head
        )

        // Clear the frame left by a previously bound reply, so a recycled row never shows the
        // wrong frame while the frame is hidden or while the new image loads.
        holder.setImageDrawable(R.id.headFrameView, null)
        if (comment.headFrameUrl.isNullOrBlank()) {
            holder.setGone(R.id.headFrameView, false)
        } else {
            holder.setGone(R.id.headFrameView, true)
            ImageLoader.loadToImageView(
                holder.getView(R.id.headFrameView),
                comment.headFrameUrl
            )
        }

        holder.setText(R.id.nameView, comment.senderName)
        holder.setText(R.id.contentView, comment.emojiContent)
        holder.setText(R.id.timeView, ContactIntentHelper.formatDate(comment.replyTime, true))

        // Badge slots map by index: with a two-entry list, slots 1 and 2 load, getOrNull(2)
        // returns null and slot 3 is hidden.
        holder.setImageDrawable(R.id.icon1View, null)
        holder.setImageDrawable(R.id.icon2View, null)
        holder.setImageDrawable(R.id.icon3View, null)
        val icon1UrlOrNull = comment.iconUrlList.getOrNull(0)
        if (icon1UrlOrNull.isNullOrBlank()) {
            // The first slot is hidden with setVisible, so it keeps its layout space, whereas
            // slots 2 and 3 use setGone and collapse.
            holder.setVisible(R.id.icon1View, false)
        } else {
            holder.setVisible(R.id.icon1View, true)
            val icon1 = holder.getView<ImageView>(R.id.icon1View)
            icon1.load(icon1UrlOrNull)
        }
        val icon2UrlOrNull = comment.iconUrlList.getOrNull(1)
        if (icon2UrlOrNull.isNullOrBlank()) {
            holder.setGone(R.id.icon2View, false)
        } else {
            holder.setVisible(R.id.icon2View, true)
            val icon2 = holder.getView<ImageView>(R.id.icon2View)
            icon2.load(icon2UrlOrNull)
        }
        val icon3UrlOrNull = comment.iconUrlList.getOrNull(2)
        if (icon3UrlOrNull.isNullOrBlank()) {
            holder.setGone(R.id.icon3View, false)
        } else {
            holder.setVisible(R.id.icon3View, true)
            val icon3 = holder.getView<ImageView>(R.id.icon3View)
            icon3.load(icon3UrlOrNull)
        }
    }
}
