package com.tormelin.ereader.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.activity.DailyCoinsBundleActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ReadBookActivity
import com.tormelin.ereader.web.CDWebViewActivity

/**
 * Runs an action URL: a web address opens the in-app web page; "ndaction:name(arg,...)" opens the
 * screen it names (readbook(bookId[,chapterIndex[,pageIndex]]), showbookdetail(bookId),
 * showbookshelf(), showbookstore(), dailycoinsbundle()). Both call forms below lead to [run]; each returns false for an
 * action it can't run.
 */
object NdActionUtil {

    fun handleAction(activity: Activity, action: String?) = run(activity, action)

    /** With no screen at hand, screens open from the application in a new task. */
    fun execute(pageName: String, action: String?) = run(NewTaskContext(CDApplication.CONTEXT), action)

    private fun run(context: Context, action: String?): Boolean {
        val url = action?.trim().orEmpty()
        if (url.startsWith("http://") || url.startsWith("https://")) {
            CDWebViewActivity.start(context, url)
            return true
        }
        val match = Regex("ndaction:(\\w+)\\((.*)\\)").matchEntire(url) ?: return false
        val args = match.groupValues[2].split(',').map { it.trim() }
        when (match.groupValues[1].lowercase()) {
            "readbook" -> {
                val bookId = args[0].ifEmpty { return false }
                val chapterIndex = args.getOrNull(1)?.toIntOrNull() ?: -1
                val record = BookDataManager.getReadRecord(bookId)
                // An explicit chapter wins, then the saved record, then the first page.
                val data = when {
                    chapterIndex > -1 -> ReadIntentionData(bookId, "", chapterIndex, args.getOrNull(2)?.toIntOrNull() ?: 0)
                    record != null -> ReadIntentionData(bookId, record.chapterId, record.chapterIndex, record.chapterPageIndex)
                    else -> ReadIntentionData(bookId, "", 0, 0)
                }
                ReadBookActivity.Launcher.launch(context, data, "NdAction", url)
            }
            "showbookdetail" -> BookDetailActivity.Launcher.startWithBook(context, args[0])
            "showbookshelf" -> MainActivity.openBookshelf(context as? Activity ?: return false)
            "showbookstore" -> MainActivity.openBookstore(context as? Activity ?: return false)
            "dailycoinsbundle" -> DailyCoinsBundleActivity.start(context)
            else -> return false
        }
        return true
    }

    private class NewTaskContext(base: Context) : ContextWrapper(base) {
        override fun startActivity(intent: Intent) = super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
