/*
 * Binds chat messages to one item layout for both sides. Bind sets head, bubble, resend button,
 * options and vote views from each message's flags and content. Taps go out through listener
 * properties set by the screen. The service's text is parsed as HTML, and its links are rerouted
 * to linkClickListener.
 */
package com.tormelin.component.customservice.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tormelin.component.customservice.R
import com.tormelin.component.customservice.db.CustomServiceDbMsg

/**
 * The chat's messages, oldest first: the service's on the left (text with links, pictures,
 * options, vote requests), the user's on the right with a resend button when sending failed.
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
    /**
     * Replaced wholesale by the screen; nothing here calls notify, so the caller must do that.
     */
    var messages: ArrayList<CustomServiceDbMsg> = ArrayList()
    var onResendListener: OnMessageResendListener? = null
    var onOptionClickListener: OnMessageOptionClickListener? = null
    var onImageClickListener: OnImageClickListener? = null
    var onVoteListener: OnVoteListener? = null
    var linkClickListener: ((View, String?) -> Boolean)? = null

    interface OnMessageResendListener {
        fun onResend(msg: CustomServiceDbMsg)
    }

    interface OnMessageOptionClickListener {
        fun onOptionClick(msg: CustomServiceDbMsg, index: Int, title: String, action: String, arg1: String)
    }

    interface OnImageClickListener {
        fun onClick(url: String)
    }

    interface OnVoteListener {
        fun onVote(msg: CustomServiceDbMsg, satisfied: Boolean)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.messageTimeView)
        val otherHead: ImageView = view.findViewById(R.id.messageOtherHeadView)
        val myHead: ImageView = view.findViewById(R.id.messageMyHeadView)
        val body: LinearLayout = view.findViewById(R.id.messageBodyView)
        val text: TextView = view.findViewById(R.id.messageTextView)
        val image: ImageView = view.findViewById(R.id.messageImageView)
        val options: LinearLayout = view.findViewById(R.id.messageOptionsView)
        val vote: View = view.findViewById(R.id.messageVoteView)
        val satisfied: View = view.findViewById(R.id.messageVoteSatisfiedView)
        val unsatisfied: View = view.findViewById(R.id.messageVoteUnsatisfiedView)
        val voted: TextView = view.findViewById(R.id.messageVotedView)
        val resend: View = view.findViewById(R.id.messageResendView)
    }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cdc_cs_item_message, parent, false))

    /**
     * Holders are recycled, so each view's visibility, text and click listener is set on every
     * bind, for every message type.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val msg = messages[position]
        val content = msg.msg
        val mine = msg.beMyMsgType
        holder.time.visibility = if (msg.showTime) View.VISIBLE else View.GONE
        holder.time.text = msg.timestampStr
        // INVISIBLE rather than GONE keeps the unused head's space, so both sides line up.
        holder.otherHead.visibility = if (mine) View.INVISIBLE else View.VISIBLE
        holder.myHead.visibility = if (mine) View.VISIBLE else View.INVISIBLE
        val head = if (mine) holder.myHead else holder.otherHead
        // The head shows the sender's headUrl on whichever side the message belongs to.
        if (msg.headUrl.isNotBlank()) head.load(msg.headUrl)
        holder.body.gravity = if (mine) Gravity.END else Gravity.START
        // The button shows only for the user's own unsent messages, and its click passes the bound
        // message to onResendListener.
        holder.resend.visibility = if (mine && !msg.sendSuccess) View.VISIBLE else View.GONE
        holder.resend.setOnClickListener { onResendListener?.onResend(msg) }

        holder.text.visibility = if (content.text.isEmpty()) View.GONE else View.VISIBLE
        holder.text.setBackgroundResource(if (mine) R.drawable.cdc_cs_bubble_mine else R.drawable.cdc_cs_bubble_other)
        // The user's own text is shown as typed; only the service's text is parsed as HTML.
        holder.text.text = if (mine) content.text else linkText(content.text)
        // LinkMovementMethod is what makes ClickableSpans respond to taps, so it is set only on
        // the service's messages.
        holder.text.movementMethod = if (mine) null else LinkMovementMethod.getInstance()

        holder.image.visibility = if (content.img.isEmpty()) View.GONE else View.VISIBLE
        if (content.img.isNotEmpty()) holder.image.load(content.img)
        holder.image.setOnClickListener { onImageClickListener?.onClick(content.img) }

        // The options are cleared first, since a recycled holder still has the previous message's
        // option views.
        holder.options.removeAllViews()
        // The option's index and fields are captured per view, so each tap reports its own option.
        content.options.orEmpty().forEachIndexed { index, option ->
            val view = LayoutInflater.from(holder.options.context)
                .inflate(R.layout.cdc_cs_item_message_option, holder.options, false) as TextView
            view.text = option.title
            view.setOnClickListener {
                onOptionClickListener?.onOptionClick(msg, index, option.title, option.action, option.arg1)
            }
            holder.options.addView(view)
        }

        // While voteStatus is 0, the satisfied/unsatisfied buttons show. After voting, voteStatus
        // is nonzero, and votedResultStr shows in their place.
        holder.vote.visibility = if (content.vote && msg.voteStatus == 0) View.VISIBLE else View.GONE
        holder.satisfied.setOnClickListener { onVoteListener?.onVote(msg, true) }
        holder.unsatisfied.setOnClickListener { onVoteListener?.onVote(msg, false) }
        holder.voted.visibility = if (content.vote && msg.voteStatus != 0) View.VISIBLE else View.GONE
        holder.voted.text = msg.votedResultStr
    }

    /** The service's HTML text, its links handed to linkClickListener. */
    private fun linkText(html: String): CharSequence {
        // fromHtml returns a Spanned; copying it into a SpannableStringBuilder makes its spans
        // replaceable.
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Each URLSpan is swapped for a ClickableSpan over the same range, so a tap reaches
        // linkClickListener with the link's url instead of the default URL handling.
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    linkClickListener?.invoke(widget, span.url)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}
