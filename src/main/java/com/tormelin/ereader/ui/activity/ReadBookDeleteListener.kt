/*
 * Handles the two buttons of a confirm dialog on the reading screen. Both buttons report a click
 * position, dismiss the dialog and call refreshFontSize on the activity. Only the positive button
 * first removes the chapter and its cached page through BookDataManager.
 */
package com.tormelin.ereader.ui.activity

import app.dialog.ConfirmDialog
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.readerengine.model.ReadPageChapterInfo
import com.tormelin.ereader.repository.BookDataManager

class ReadBookDeleteListener(private val mConfirmDialog: ConfirmDialog, private val mReadBookActivity: ReadBookActivity, private val mReadPageChapterInfo: ReadPageChapterInfo) : ConfirmDialog.Listener {

    /**
     * Leaves stored book data untouched.
     */
    override fun onNegative() {
        SensorsDataHelper.reportCDClickPosition(50010100L)
        mConfirmDialog.dismiss()
        mReadBookActivity.refreshFontSize()
    }

    /**
     * The chapter id comes from the chapter info given at construction, while the page removal
     * reads the chapter id, page index, position, pay page key and title from the activity's
     * current state.
     */
    override fun onPositive() {
        SensorsDataHelper.reportCDClickPosition(50010200L)
        //清除chapter
        BookDataManager.removeChapter(mReadBookActivity.bookId, mReadPageChapterInfo.chapter.id)
        //找到Cache里的page，清除
        BookDataManager.removePage(mReadBookActivity.bookId, mReadBookActivity.chapterId, mReadBookActivity.selectedPageIndex, mReadBookActivity.selectedPosition, mReadBookActivity.payPageKey, mReadBookActivity.chapterTitle)
        mConfirmDialog.dismiss()
        mReadBookActivity.refreshFontSize()
    }
}
