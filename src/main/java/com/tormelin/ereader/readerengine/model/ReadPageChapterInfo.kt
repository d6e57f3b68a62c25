/*
 * Pairs a chapter with its book id and index; isFree compares the license to "0" ignoring case,
 * and previewPage starts null.
 */
package com.tormelin.ereader.readerengine.model

import com.tormelin.ereader.model.Chapter
import com.tormelin.ereader.model.ChapterPreviewPage

data class ReadPageChapterInfo(
    var bookId: String = "",
    var chapterIndex: Int = 0,
    var chapter: Chapter = Chapter()
) {
    fun isFree(): Boolean {
        return chapter.license.equals("0", true)
    }

    var previewPage: ChapterPreviewPage? = null

}
