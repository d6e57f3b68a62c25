/*
 * Builds an AlertDialog titled with the prop's name and showing its energy price. Its exchange
 * button calls listener if one is set, and with no listener the button only dismisses the dialog.
 */
package com.tormelin.component.pointscenter.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Prop

/** Asks to exchange energy for a prop. */
class PropActionDialog(context: Context, prop: Prop) : AlertDialog(context) {
    var listener: OnConfirmListener? = null

    init {
        setTitle(prop.name)
        setMessage(context.getString(R.string.cdc_pc_exchange_prop_hint, prop.energy.toString()))
        setButton(BUTTON_POSITIVE, context.getString(R.string.cdc_pc_exchange)) { _, _ -> listener?.onConfirm() }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
