/*
 * Binds each comment row: avatar and optional frame, sender name, content, score, time, reply
 * count and up to three badge icons from the item's URL list. Images are loaded asynchronously
 * into views that the list recycles, so each image view is cleared or hidden before a new load
 * starts. The dislike view is hidden on the signed-in user's own comments, and its taps are routed
 * to the adapter's child-click listener.
 */
package com.tormelin.ereader.ui.adapter

import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.Comment
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader3.ru.R

class CommentListAdapter :
    BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.comment_list_item) {

    override fun convert(helper: BaseViewHolder, item: Comment) {
        // Registers the view so taps reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.dislikeView)
        ImageLoader.loadToImageView(helper.getView<ImageView>(R.id.headView), item.headUrl, R.drawable.default_user_head, R.drawable.default_user_head)
        // Clears any frame left from a recycled row before deciding whether to load one.
        helper.setImageDrawable(R.id.headFrameView, null)
        if (item.headFrameUrl.isNullOrBlank())
            helper.setGone(R.id.headFrameView, false)
        else {
            helper.setGone(R.id.headFrameView, true)
            ImageLoader.loadToImageView(helper.getView(R.id.headFrameView), item.headFrameUrl)
        }
        helper.setText(R.id.nameView, item.senderName)
        helper.setText(R.id.contentView, item.emojiContent)
        helper.setText(
            R.id.scoreView,
            CDApplication.CONTEXT.resources.getString(R.string.score_hint, item.score.toString())
        )
        // A score of 0 hides the score text that was just set.
        if (item.score == 0) {
            helper.setGone(R.id.scoreView, false)
        } else {
            helper.setGone(R.id.scoreView, true)
        }
        helper.setText(R.id.timeView, ContactIntentHelper.formatDate(item.sendTime, true))
        // Signed-in users don't see dislike on comments whose senderId matches their userId as a
        // string; everyone else, including signed-out users, sees it.
        if (UserManager.user != null) {
            if (UserManager.user!!.userId.toString() == item.senderId) {
                helper.setGone(R.id.dislikeView, false)
            } else {
                helper.setGone(R.id.dislikeView, true)
            }
        } else {
            helper.setGone(R.id.dislikeView, true)
        }
        helper.setText(R.id.replyCountView, item.commentCount.toString())

        // Drops images from a recycled row, so a row whose icon is absent or still loading doesn't
        // show the previous comment's icon.
        helper.setImageDrawable(R.id.icon1View, null)
        helper.setImageDrawable(R.id.icon2View, null)
        helper.setImageDrawable(R.id.icon3View, null)
        // Inside run, this is the URL at index 0, or null when the list is shorter; Coil enqueues
        // a request that sets the image into the view once it loads.
        item.iconUrlList.getOrNull(0).run {
            if (isNullOrBlank()) {
                // The first icon becomes invisible and keeps its space, while the second and third
                // below are removed from the layout when absent.
                helper.setVisible(R.id.icon1View, false)
            } else {
                helper.setVisible(R.id.icon1View, true)
                val imageView = helper.getView<ImageView>(R.id.icon1View)
                imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context).data(this).target(imageView).build()
                )
            }
        }
        item.iconUrlList.getOrNull(1).run {
            if (isNullOrBlank()) {
                helper.setGone(R.id.icon2View, false)
            } else {
                helper.setVisible(R.id.icon2View, true)
                val imageView = helper.getView<ImageView>(R.id.icon2View)
                imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context).data(this).target(imageView).build()
                )
            }
        }
        item.iconUrlList.getOrNull(2).run {
            if (isNullOrBlank()) {
                helper.setGone(R.id.icon3View, false)
            } else {
                helper.setVisible(R.id.icon3View, true)
                val imageView = helper.getView<ImageView>(R.id.icon3View)
                imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context).data(this).target(imageView).build()
                )
            }
        }
    }

}
