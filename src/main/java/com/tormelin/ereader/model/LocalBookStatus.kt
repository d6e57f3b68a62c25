/*
 * Whether a book is on the shelf and has been read.
 */
package com.tormelin.ereader.model

class LocalBookStatus(val bookId: String, val inBookshelf: Boolean, val hasReadRecord: Boolean)
