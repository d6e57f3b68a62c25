/*
 * Shows a whole book's purchase offer and forwards its two clicks, the buy button and the recharge
 * hint, to one callback. The layout is set in init, so setFullBook works any time after
 * construction. Clicks made before setCallback are dropped.
 */
package com.tormelin.ereader.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.FullBook
import com.tormelin.ereader3.ru.R

/** Asks to buy a whole book: its cover, name, author and price, a buy button and a top-up hint. */
class MessageDialog(context: Context) : Dialog(context) {

    interface PurchaseDialogCallback {
        fun onClickPhoneNumberHint()
        fun onPurchaseButtonClicked()
    }

    /**
     * Null until setCallback. The click lambdas read it when a click happens, so a callback set
     * later still takes effect.
     */
    private var callback: PurchaseDialogCallback? = null

    init {
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.rechargeHintView).setOnClickListener { callback?.onClickPhoneNumberHint() }
        findViewById<TextView>(R.id.purchaseBtn).setOnClickListener { callback?.onPurchaseButtonClicked() }
    }

    fun setFullBook(fullBook: FullBook) {
        ImageLoader.loadToImageView(findViewById<ImageView>(R.id.bookCoverView), fullBook.coverUrl,
            R.drawable.default_book_cover_icon, R.drawable.default_book_cover_icon)
        findViewById<TextView>(R.id.bookNameView).text = fullBook.bookName
        findViewById<TextView>(R.id.bookAuthorView).text = fullBook.author
        // The price is turned into text and passed as the argument of the money_suffix format
        // string.
        findViewById<TextView>(R.id.priceView).text = context.getString(R.string.money_suffix, fullBook.price.toString())
    }

    fun setCallback(callback: PurchaseDialogCallback) {
        this.callback = callback
    }
}
