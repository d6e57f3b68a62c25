package com.tormelin.component.customservice

/**
 * Set by the host app on CDCustomService: what the chat's help button and links open.
 */
interface OnCustomServiceListener {
    fun openHelpView()

    fun onLinkClick(url: String)
}
