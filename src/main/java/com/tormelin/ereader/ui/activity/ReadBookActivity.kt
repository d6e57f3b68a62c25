// Smallest form for the book detail (issue 4): shows where it was opened and keeps that as the
// book's read record. The reader's issue owns and completes this screen.
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.support.ReadRecordEntity
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.repository.BookDataManager

class ReadBookActivity : AppCompatActivity() {

    companion object Launcher {
        /** [from] names the opening screen; [desc] says why, for the log. */
        fun launch(context: Context?, data: ReadIntentionData, from: String = "", desc: String = "") {
            context ?: return
            context.startActivity(Intent(context, ReadBookActivity::class.java).putExtra(EXTRA_DATA, data).putExtra("from", from))
        }

        fun start(context: Context?, data: ReadIntentionData) = launch(context, data)

        private const val EXTRA_DATA = "readIntentionData"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getSerializableExtra(EXTRA_DATA) as? ReadIntentionData ?: return finish()
        BookDataManager.saveReadRecord(
            ReadRecordEntity(data.bookId, "", data.chapterIndex, data.pageIndex, data.chapterId, "", System.currentTimeMillis())
        )
        setContentView(TextView(this).apply {
            text = "${data.bookId} / ${data.chapterId.ifEmpty { data.chapterIndex.toString() }} / ${data.pageIndex}"
        })
    }
}
