package com.tormelin.component.customservice.model

/**
 * The user's session with the service account: whether an agent is serving, and the quick help.
 */
class ServiceSession(val serviceOpen: Boolean = false, val quickHelp: ArrayList<QuickHelpItem>? = null)
