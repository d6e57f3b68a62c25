package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import com.tormelin.ereader.core.util.GsonUtil

/**
 * Opens a book's detail as BookDetailActivity.Launcher.startWithBook does (same extras), by class
 * name while that screen is built apart from the bookstore.
 */
fun openBookDetail(context: Context?, bookId: String?, bookCoverUrl: String? = "") {
    if (context == null || bookId.isNullOrBlank()) {
        return
    }
    context.startActivity(
        Intent().setClassName(context, "com.tormelin.ereader.ui.activity.BookDetailActivity")
            .putExtra("bookList", GsonUtil.toJsonStr(listOf(mapOf("bookId" to bookId, "bookCoverUrl" to bookCoverUrl))))
            .putExtra("bookListSelectedPosition", 0)
    )
}
