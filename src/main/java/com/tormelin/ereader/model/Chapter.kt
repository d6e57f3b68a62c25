package com.tormelin.ereader.model

/** A chapter of a book; license "0" is free. */
class Chapter(
    var id: String = "",
    var chapterName: String? = "",
    var license: String? = "",
    var coin: String = "0",
    var isFree: Boolean = false,
    var isFileExist: Boolean = false,
    var lockType: Int = 0
)
