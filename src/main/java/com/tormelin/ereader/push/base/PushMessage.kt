package com.tormelin.ereader.push.base

/**
 * A received push: what it shows and the action it opens.
 */
class PushMessage(val title: String?, val content: String?, val action: String?)
