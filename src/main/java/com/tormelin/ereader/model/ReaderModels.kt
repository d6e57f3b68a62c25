package com.tormelin.ereader.model

/** A chapter's first page of text, kept to show before the book is opened. */
class ChapterPreviewPage(
    var bookId: String = "",
    var chapterId: String = "",
    var chapterName: String = "",
    var content: String = ""
)

/** An ad slot in the reader: adShowType 1 at the page foot, 2 at a chapter's end. */
class ChapterThirdAd(var adShowType: Int = 0, var unitID: String? = null)

/** A reader font; fontName is also its file name once downloaded. */
class Font(
    var fontId: Int = 0,
    var fontName: String = "",
    var fontImageUrl: String? = null,
    var fontImageUrlNight: String? = null,
    var isDownloading: Boolean = false
)
