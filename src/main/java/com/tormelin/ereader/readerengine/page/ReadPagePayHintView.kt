package com.tormelin.ereader.readerengine.page

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.tormelin.ereader.readerengine.model.ReadPageChapterInfo
import com.tormelin.ereader3.ru.R

/** The page a locked chapter shows: its name and price, a buy button and the auto-buy choice. */
class ReadPagePayHintView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Called with the auto-buy choice when the buy button is pressed. */
    var onBuy: ((autoBuy: Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.read_page_pay_hint_view, this)
        findViewById<TextView>(R.id.payHintBuyBtn).setOnClickListener {
            onBuy?.invoke(findViewById<CheckBox>(R.id.payHintAutoBuyView).isChecked)
        }
    }

    fun bind(chapterInfo: ReadPageChapterInfo, autoBuy: Boolean, config: PageStyleConfig) {
        findViewById<TextView>(R.id.payHintTitleView).apply {
            text = chapterInfo.chapter.chapterName
            setTextColor(config.getTitleColor())
        }
        findViewById<TextView>(R.id.payHintPriceView).apply {
            text = context.getString(R.string.read_pay_hint_price, chapterInfo.chapter.coin)
            setTextColor(config.getTextColor())
        }
        findViewById<CheckBox>(R.id.payHintAutoBuyView).apply {
            isChecked = autoBuy
            setTextColor(config.getTextColor())
        }
    }
}
