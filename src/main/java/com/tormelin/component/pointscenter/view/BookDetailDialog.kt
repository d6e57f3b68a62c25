/*
 * Shows one book and confirms its donation. The views are lateinit and bound in onCreate, which
 * Dialog runs on first show, so touching them earlier throws. The donate button reports the
 * current book to listener, and the caller handles the donation.
 */
package com.tormelin.component.pointscenter.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Book
import com.tormelin.component.pointscenter.view.base.TextListAdapter

/** Confirms the donation of one book; its views are ready once it is shown. */
class BookDetailDialog(context: Context) : Dialog(context) {
    /**
     * Must be assigned before the button is tapped, or the click throws an uninitialized-property
     * exception.
     */
    lateinit var book: Book
    var listener: OnDonateListener? = null
    /**
     * Created with the dialog, so callers can fill it before show; the list is attached in
     * onCreate.
     */
    val digitsAdapter = TextListAdapter<String>({ it })

    lateinit var coverView: ImageView
    lateinit var nameView: TextView
    lateinit var energyView: TextView
    lateinit var areaView: TextView
    lateinit var contentView: TextView
    lateinit var donateButton: View
    lateinit var hintView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdc_pc_dialog_book_detail)
        coverView = findViewById(R.id.coverView)
        nameView = findViewById(R.id.nameView)
        energyView = findViewById(R.id.energyView)
        areaView = findViewById(R.id.areaView)
        contentView = findViewById(R.id.contentView)
        hintView = findViewById(R.id.hintView)
        findViewById<RecyclerView>(R.id.digitsView).adapter = digitsAdapter
        donateButton = findViewById(R.id.donateButton)
        // book is read at click time, so reassigning it changes what is reported. With no listener
        // a tap does nothing.
        donateButton.setOnClickListener { listener?.onDonate(book) }
    }

    interface OnDonateListener {
        fun onDonate(book: Book)
    }
}
