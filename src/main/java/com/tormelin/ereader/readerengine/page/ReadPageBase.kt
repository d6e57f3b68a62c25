package com.tormelin.ereader.readerengine.page

/** One page of the reader: its chapter, its place in it and the text it shows. */
open class ReadPageBase {
    var chapterIndex = 0
    var pageIndex = 0
    var content: CharSequence = ""
}
