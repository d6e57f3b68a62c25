/*
 * Exercises the book reader under Robolectric with native graphics, against the test backend. It
 * covers opening books at given chapters and pages, turning pages, buying locked chapters, the
 * settings panels, deleting a download, the saved reading position, and the ChapterCache and
 * ReadPageBookInfo calls behind them. Each test starts a reader from the lazily built MainActivity
 * host, then picks up the started intent in reader(), which waits until the page indicator shows
 * text so the content is laid out before anything is read. The backend's stored data and request
 * log are read directly: the user object for the coin balance, and the requests for how many
 * chapter downloads were made. Some tests put back shared state they change, such as the balance
 * and the background bitmap.
 */
package com.tormelin.ereader.reader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chapter.ChapterCache
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.model.ChapterPreviewPage
import com.tormelin.ereader.model.ChapterThirdAd
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.readerengine.model.ReadPageBookInfo
import com.tormelin.ereader.readerengine.model.ReadPageChapterInfo
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ReadBookActivity
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader3.ru.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built on first use; JUnit creates a new test instance for each test, so each test gets its
     * own host.
     */
    private val host by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * Fetched through getInstance on each use; settingsPanelsChangeThePage sets the values it
     * compares against before opening the reader.
     */
    private val config get() = PageStyleConfig.getInstance()
    /**
     * The backend's live user JSON; changing money here changes the balance that chapter purchases
     * are charged against.
     */
    private val user get() = StartApp.backend.data.getAsJsonObject("user")

    private fun reader(): ReadBookActivity {
        // Takes the last started intent, checks that it targets ReadBookActivity, and opens that
        // activity with it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReadBookActivity::class.java.name, intent.component!!.className)
        val reader = Robolectric.buildActivity(ReadBookActivity::class.java, intent).setup().get()
        // settleUntil returns false if the indicator never fills, which fails the test here
        // instead of at a later, less clear assert.
        assertTrue(StartApp.settleUntil { reader.text(R.id.pageIndicatorView).isNotEmpty() })
        return reader
    }

    private fun read(bookId: String, chapter: Int, page: Int = 0): ReadBookActivity {
        // Chapter and page are zero-based: read("5001", 0, 1) opens the second page of the chapter
        // titled Chapter 1.
        ReadBookActivity.launch(host, ReadIntentionData(bookId, "", chapter, page))
        return reader()
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        StartApp.settle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private val ReadBookActivity.content get() = findViewById<TextView>(R.id.pageContentView)
    /**
     * Counts logged backend requests whose path is a chapter download naming chapterId; the !!
     * assumes that every logged request has a path.
     */
    private fun downloads(chapterId: String) = StartApp.backend.requests.count { it.path!!.contains("chapter/download") && it.path!!.contains(chapterId) }

    @Test
    fun eachOpenerOpensAtItsChapterAndPage() {
        // readbook(5001,1,0) asks for chapter index 1, which is titled Chapter 2.
        NdActionUtil.handleAction(host, "ndaction:readbook(5001,1,0)")
        assertEquals("Chapter 2. The Ford", reader().text(R.id.chapterTitleView))
        // Here the chapter is named by its id 5001-2 with index 0, and the opened page must start
        // with two ideographic-space indents.
        ReadBookActivity.launch(host, ReadIntentionData("5001", "5001-2", 0, 0))
        assertTrue(reader().content.text.startsWith("\u3000\u3000The river had moved."))
        val atPage2 = read("5001", 0, 1)
        assertEquals("Chapter 1. The Commission", atPage2.text(R.id.chapterTitleView))
        assertTrue(atPage2.text(R.id.pageIndicatorView).startsWith("2/"))
    }

    @Test
    fun pagesTurnAcrossChaptersAndTheLastOpensTheEndOfBook() {
        val reader = read("5001", 0)
        // Reads the total from the "current/total" indicator; for example, "1/3" gives 3.
        val pages = reader.text(R.id.pageIndicatorView).substringAfter('/').toInt()
        assertTrue(pages >= 2)
        // Turning once per page from page 1 moves past the last page and lands on page 1 of the
        // next chapter.
        repeat(pages) { reader.click(R.id.nextPageArea) }
        assertEquals("Chapter 2. The Ford", reader.text(R.id.chapterTitleView))
        assertTrue(reader.text(R.id.pageIndicatorView).startsWith("1/"))
        // Going back from a chapter's first page opens the previous chapter at its last page, so
        // the indicator reads pages/pages.
        reader.click(R.id.prevPageArea)
        assertEquals("$pages/$pages", reader.text(R.id.pageIndicatorView))
        // Two chapter skips from Chapter 2 reach a locked chapter, so the pay hint is shown.
        reader.click(R.id.nextChapterBtn)
        reader.click(R.id.nextChapterBtn)
        assertTrue(reader.findViewById<View>(R.id.payHintView).isShown)

        val last = read("1002", 0)
        // On book 1002, one page forward starts the end-of-book recommendation screen with the
        // book id and a JSON page holding recommendBookList.
        last.click(R.id.nextPageArea)
        val end = shadowOf(app).nextStartedActivity
        assertEquals("com.tormelin.ereader.ui.activity.EndBookRecommendActivity", end.component!!.className)
        assertEquals("1002", end.getStringExtra("bookId"))
        assertTrue(end.getStringExtra("endBookRecommendPage")!!.contains("\"recommendBookList\":[{\"bookId\""))
    }

    @Test
    fun lockedChapterIsBoughtFromItsPayPage() {
        // 120 coins: buying the 20-coin chapter leaves 100, and the automatic buys that follow
        // bring the balance to 60.
        user.addProperty("money", 120)
        val reader = read("1001", 1)
        assertTrue(reader.findViewById<View>(R.id.payHintView).isShown)
        assertEquals("This chapter costs 20 coins", reader.text(R.id.payHintPriceView))
        // A locked chapter is not downloaded before it is bought.
        assertEquals(0, downloads("1001-2"))
        reader.click(R.id.payHintBuyBtn)
        assertTrue(StartApp.settleUntil { reader.content.text.contains("Every night the lamp") })
        assertFalse(reader.findViewById<View>(R.id.payHintView).isShown)
        assertEquals(100, user.get("money").asInt)

        // Ticked, the next locked chapters of the book are bought as they are reached.
        reader.click(R.id.nextPageArea)
        // Clicked without settling, so the tick is already in place when the buy click that
        // follows settles.
        reader.findViewById<View>(R.id.payHintAutoBuyView).performClick()
        reader.click(R.id.payHintBuyBtn)
        assertTrue(ChapterCache.isManualBuy("1001"))
        reader.click(R.id.nextPageArea)
        assertTrue(StartApp.settleUntil { reader.content.text.contains("A bag of letters") })
        assertEquals(60, user.get("money").asInt)

        // With no coins, buying shows a toast, starts RechargeActivity and leaves the chapter
        // locked; the balance is then set back to 120 for later tests.
        user.addProperty("money", 0)
        val poor = read("2002", 1)
        poor.click(R.id.payHintBuyBtn)
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast())
        assertEquals("com.tormelin.ereader.pay.RechargeActivity", shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(poor.findViewById<View>(R.id.payHintView).isShown)
        user.addProperty("money", 120)
    }

    @Test
    fun settingsPanelsChangeThePage() {
        // Known starting values keep the comparisons below independent of earlier tests that used
        // the shared config.
        config.textSize = 16
        config.bodyMarginLeft = 16
        config.resetColorStyle()
        val reader = read("5001", 0)
        // The menu area opens the settings panel whose buttons are clicked below.
        reader.click(R.id.menuArea)
        val size = reader.content.textSize
        reader.click(R.id.textSizeIncreaseBtn)
        assertTrue(reader.content.textSize > size)

        reader.click(R.id.adjustMarginBtn)
        val left = reader.content.paddingLeft
        reader.click(R.id.increaseBodyMarginLeftBtn)
        // One step raises the left margin by exactly one, from 16 to 17.
        assertEquals(17, config.bodyMarginLeft)
        assertTrue(reader.content.paddingLeft > left)
        val spacing = reader.content.lineSpacingExtra
        reader.click(R.id.tripleSpacingBtn)
        assertTrue(reader.content.lineSpacingExtra > spacing)

        // Colour of the reader's root background; the cast fails if the background is not a plain
        // colour.
        fun background() = (reader.findViewById<View>(R.id.readRootView).background as ColorDrawable).color
        // Background entry 1 is clicked without the click helper, so settle is called by hand.
        reader.findViewById<RecyclerView>(R.id.backgroundListView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartApp.settle()
        assertEquals(reader.getColor(R.color.read_background_2), background())
        // Night mode overrides both the chosen background and the text colour, and turning it off
        // brings back background 2.
        reader.click(R.id.nightModeBtn)
        assertTrue(config.isNightMode)
        assertEquals(reader.getColor(R.color.read_night_theme_background), background())
        assertEquals(reader.getColor(R.color.read_night_theme_text_color), reader.content.currentTextColor)
        reader.click(R.id.nightModeBtn)
        assertEquals(reader.getColor(R.color.read_background_2), background())

        val fonts = reader.findViewById<RecyclerView>(R.id.typefaceListView)
        // The first font entry leaves no font path and gives the default typeface.
        fonts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StartApp.settle()
        assertEquals("", config.fontPath)
        assertEquals(Typeface.DEFAULT, reader.content.typeface)
        // No settle follows this click, so the path and the typeface are already set when the
        // click returns.
        fonts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(ReadBookActivity.DEFAULT_FONT_PATH, config.fontPath)
        assertNotEquals(Typeface.DEFAULT, reader.content.typeface)
        // A recycled background bitmap gives no copy.
        config.bgBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { recycle() }
        assertNull(config.getBgBitmapCopy())
        // The shared config would keep this bitmap, so it is cleared for later tests.
        config.bgBitmap = null
    }

    @Test
    fun deleteDialogKeepsOrDeletesTheDownload() {
        val reader = read("1003", 0)
        // Opening the chapter has already downloaded it to this file.
        val file = BookDataManager.chapterFile("1003", "1003-1")
        assertTrue(file.exists())
        // The count before deleting: cancelling must leave it unchanged, and confirming must add
        // exactly one download.
        val before = downloads("1003-1")
        reader.click(R.id.deleteChapterBtn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negativeBtn).performClick()
        StartApp.settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(before, downloads("1003-1"))

        reader.click(R.id.deleteChapterBtn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveBtn).performClick()
        // Confirming removes the chapter from the cache at once; the reader then fetches it again,
        // and the file comes back.
        assertFalse(ChapterCache.fileContains("1003", "1003-1"))
        assertTrue(StartApp.settleUntil { file.exists() })
        assertEquals(before + 1, downloads("1003-1"))
        assertTrue(reader.content.text.contains("Nobody bought a ticket"))
    }

    @Test
    fun readRecordReopensTheBookWhereItWasLeft() {
        val reader = read("5001", 0)
        reader.click(R.id.nextPageArea)
        // Turning one page saves page index 1, which is zero-based, in the read record.
        assertEquals(1, BookDataManager.getReadRecord("5001")!!.chapterPageIndex)
        // With no chapter or page given, the book reopens from its read record, on page 2 of
        // Chapter 1.
        NdActionUtil.handleAction(host, "ndaction:readbook(5001)")
        val again = reader()
        assertEquals("Chapter 1. The Commission", again.text(R.id.chapterTitleView))
        assertTrue(again.text(R.id.pageIndicatorView).startsWith("2/"))
    }

    @Test
    fun chapterCachePublicCalls() {
        // isManualBuy still returns true after manualBuyBookIds is cleared, and a blank book id
        // returns false.
        ChapterCache.setManualBuy("7", true)
        ChapterCache.manualBuyBookIds.clear()
        assertTrue(ChapterCache.isManualBuy("7"))
        assertFalse(ChapterCache.isManualBuy(""))

        // A preview page round-trips by book and chapter until clearPreviewCache drops that book's
        // entries.
        ChapterCache.savePreviewPage("5001", "5001-1", ChapterPreviewPage("5001", "5001-1", "Chapter 1", "The letter came"))
        assertEquals("The letter came", ChapterCache.loadPreviewPage("5001", "5001-1")!!.content)
        ChapterCache.clearPreviewCache("5001")
        assertNull(ChapterCache.loadPreviewPage("5001", "5001-1"))

        // A chapter file as the server sends it: unzipped beside the zip, read, converted.
        fun fetch(id: String) = File(ChapterCache.getDownloadDir(), "$id.zip").apply {
            parentFile!!.mkdirs()
            writeBytes(URL(System.getProperty("ereader.baseUrl") + "c3/v2/chapter/download?BookId=${id.take(4)}&ChapterId=$id").readBytes())
        }.path
        // Unzipping gives a .txt file beside the zip, named after the chapter id.
        val path = ChapterCache.unzipDownloadedChapter(fetch("8001-1"), "8001-1", "8001", "url")!!
        assertEquals("8001-1.txt", File(path).name)
        assertEquals("The tide came in grey and left the pans white.", ChapterCache.convertToTraditional(ChapterCache.readFileText(path)!!))
        // Lists the files this process holds open through /proc/self/fd, so the chapter file must
        // be closed once it has been read.
        val openFiles = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
        assertFalse(File(path).canonicalPath in openFiles)
        // Whitespace-only text converts to an empty string.
        assertEquals("", ChapterCache.convertToTraditional("  "))
        // The zip for 2004-1 gives null, and a ChapterDownloadError event is then among the
        // tracked analytics events.
        assertNull(ChapterCache.unzipDownloadedChapter(fetch("2004-1"), "2004-1", "2004", "url"))
        assertTrue(SensorsDataAPI.sharedInstance().trackedEvents.any { it.contains("ChapterDownloadError") })
    }

    @Test
    fun bookInfoKeepsAtMost300ChaptersAndFiltersAds() {
        // After initAds, of the two chapter-end ads only one is left in realChapterEndAdList, and
        // the footer ad leaves hasFooterAd false; the second initAds call must not add the ads
        // again.
        val book = ReadPageBookInfo(footerAdList = arrayListOf(ChapterThirdAd(2, "x")), chapterEndAdList = arrayListOf(ChapterThirdAd(2, "y"), ChapterThirdAd(2, "")))
        // 301 chapters, with indices 0 to 300, are added, and only 300 are kept.
        book.addChapters(ArrayList((0 until 301).map { ReadPageChapterInfo("b", it) }))
        assertEquals(300, book.readPageChapterInfoList.size)
        book.initAds()
        book.initAds()
        assertFalse(book.hasFooterAd)
        assertEquals(1, book.realChapterEndAdList.size)
    }
}
