package com.tormelin.component.customservice.model

/**
 * A quick-help chip: a question the user can send with one tap; a tip is shown marked until tapped.
 */
class QuickHelpItem(val name: String = "", var isTip: Boolean = false)
