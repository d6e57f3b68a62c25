// Smallest form for the first-chapter preview (issue 6); the reader's issue owns this model.
package com.tormelin.ereader.model

/** A chapter's text as kept in ChapterCache's preview cache. */
class ChapterPreviewPage(val chapterId: String? = null, val content: String? = null)
