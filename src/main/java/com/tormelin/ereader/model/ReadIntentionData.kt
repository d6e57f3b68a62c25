package com.tormelin.ereader.model

import java.io.Serializable

/** Where the reader opens a book: a chapter (by id, else by index) and a page in it. */
class ReadIntentionData(val bookId: String, val chapterId: String, val chapterIndex: Int, val pageIndex: Int) : Serializable
