/*
 * Holds the reader's state for one book: its metadata, the reading position indices, a bounded
 * cache of loaded chapters and the ads to display. addChapters prepends chapters and trims the
 * tail once the cache passes 300 entries. Lookups by chapter id or chapter index scan that cache
 * linearly and return null when nothing matches. initAds should run after footerAdList and
 * chapterEndAdList are assigned, because it rebuilds the filtered real lists and the hasFooterAd
 * and hasChapterEndAd flags from them.
 */
package com.tormelin.ereader.readerengine.model

import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.model.ChapterPreviewPage
import com.tormelin.ereader.model.ChapterThirdAd
import com.tormelin.ereader3.ru.R

data class ReadPageBookInfo(
    var id: String = "",
    var name: String = "",
    var normalBaseUrl: String = "",
    var vipBaseUrl: String = "",
    var chapterCount: Int = 0,
    var isFull: String = "0",
    var fullPrice: Int = 0,
    var footerAdList: ArrayList<ChapterThirdAd> = arrayListOf(),
    var showAdEveryChapterNum: Int = -1,
    var chapterEndAdList: ArrayList<ChapterThirdAd> = arrayListOf()
) {
    companion object {
        /**
         * Read once from the application context's resources, when the companion is first
         * accessed.
         */
        val FOOTER_THIRD_AD_HEIGHT =
            CDApplication.CONTEXT.resources.getDimensionPixelSize(R.dimen.read_book_footer_third_ad_height)
    }
    private val cacheMax = 300

    val realFooterAdList = ArrayList<ChapterThirdAd>()

    val realChapterEndAdList = ArrayList<ChapterThirdAd>()


    var readPageChapterInfoList = ArrayList<ReadPageChapterInfo>()

    var currentChapterIndex: Int = 0

    var currentChapterPageIndex: Int = 0

    var currentFooterAdIndex: Int = 0

    var choosePaymentIndex: Int = 0

    /**
     * 初始章节下标
     */
    var initChapterIndex: Int = 0

    var hasFooterAd = false

    var hasChapterEndAd = false

    /*
    * 部分缓存章节的创建，这里防止内存占满，最多缓存cacheMax章
    * */
    fun addChapters(chapterInfoList: ArrayList<ReadPageChapterInfo>) {
        if (chapterInfoList.isEmpty()) {
            return
        }
        readPageChapterInfoList.addAll(0, chapterInfoList)
        if (readPageChapterInfoList.size > cacheMax) {
            // New chapters go to the front, so trimming from the end drops the entries added
            // earliest. For example, 290 cached plus 20 new gives 310, and this loop removes the
            // last 10.
            for (i in 0 until readPageChapterInfoList.size - cacheMax) {
                try {
                    readPageChapterInfoList.removeAt(readPageChapterInfoList.size - 1)
                }catch (e: Exception){
                }

            }
        }
    }

    fun getChapterByChapterId(chapterId: String): ReadPageChapterInfo? {
        for (chapterInfo in readPageChapterInfoList) {
            if (chapterInfo.chapter.id == chapterId) {
                return chapterInfo
            }
        }
        return null
    }

    fun getChapterByChapterIndex(chapterIndex: Int): ReadPageChapterInfo? {
        for (chapterInfo in readPageChapterInfoList) {
            if (chapterInfo.chapterIndex == chapterIndex) {
                return chapterInfo
            }
        }
        return null
    }

    fun setChapterPreviewContentByChapterIndex(chapterIndex: Int, previewPage: ChapterPreviewPage) {
        val chapterInfo = getChapterByChapterIndex(chapterIndex)
        // Does nothing when no cached chapter has that index.
        chapterInfo?.previewPage = previewPage
    }

    fun isFullBook(): Boolean {
        return isFull == "3"
    }

    fun initAds() {
        realFooterAdList.clear()
        realChapterEndAdList.clear()
        if (footerAdList.isNotEmpty()) {
            footerAdList.forEach {
                // A footer ad is kept only with adShowType 1 and a non-null, non-empty unitID; a
                // chapter-end ad below needs adShowType 2 and the same unitID check.
                if (it.adShowType == 1 && !(it.unitID ?: "").isEmpty()) {
                    realFooterAdList.add(it)
                }
            }
        }
        hasFooterAd = realFooterAdList.isNotEmpty()
        chapterEndAdList.forEach {
            if (it.adShowType == 2 && !(it.unitID ?: "").isEmpty()) {
                realChapterEndAdList.add(it)
            }
        }
        hasChapterEndAd = realChapterEndAdList.isNotEmpty()
    }
}
