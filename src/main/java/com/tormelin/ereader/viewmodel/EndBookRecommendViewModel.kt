package com.tormelin.ereader.viewmodel

import androidx.lifecycle.LiveData
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.LocalBookStatus
import com.tormelin.ereader.model.LocalEndBookRecommendChapterParseResult
import com.tormelin.ereader.model.ReadIntentionData

/** The end-of-book screen's names for the bookshelf-recommend jobs. */
class EndBookRecommendViewModel : BookshelfRecommendViewModel() {
    fun bookStatus(): LiveData<LocalBookStatus> = bookStatusData
    fun bookshelfList(): LiveData<ArrayList<BookshelfBook>> = bookshelfListData
    fun bookshelfAdded(): LiveData<String> = bookAddedData
    fun openReadBookData(): LiveData<ReadIntentionData?> = readIntentionData
    fun chapterParsed(): LiveData<LocalEndBookRecommendChapterParseResult> = chapterParsedData

    fun loadBookStatus(bookId: String) = queryBookStatus(bookId)

    fun loadChapter(bookId: String, url: String?) = loadPreviewPage(bookId, url)

    fun addToBookshelf(bookId: String, chapterId: String) = addBook(bookId, chapterId)
}
