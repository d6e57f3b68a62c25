/*
 * Opens a book at a chosen or remembered place and pages through it. doOnCreated wires the
 * controls and the style, and loadBook fetches the chapter list. openChapter then either sends a
 * locked chapter to buying or to the pay page, or gets the chapter's pages from BookDataManager's
 * cache or by laying the text out with split. showPages and showPage put one page on screen and
 * save a read record on every turn, and the next opening resumes from that record. Every style
 * change goes through refreshFontSize, which applies the settings and reopens the current chapter
 * under a new cache key; network work runs in scope, which onDestroy cancels.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chapter.ChapterCache
import app.dialog.ConfirmDialog
import app.support.ReadRecordEntity
import com.tormelin.component.http.CDHttpException
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.model.Font
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.readerengine.model.ReadPageBookInfo
import com.tormelin.ereader.readerengine.model.ReadPageChapterInfo
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader.readerengine.page.ReadPageBase
import com.tormelin.ereader.readerengine.page.ReadPagePayHintPage
import com.tormelin.ereader.readerengine.page.ReadPagePayHintView
import com.tormelin.ereader.readerengine.popupwindow.ReadAdjustMarginPopView
import com.tormelin.ereader.readerengine.popupwindow.ReadSettingsBackgroundListAdapter
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.repository.BookshelfApi
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.ui.adapter.TypefaceSelectListAdapter
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/**
 * The reader: a book's chapters from the server, each laid out in pages with PageStyleConfig's
 * settings; tapping the left or right third turns the page, the middle opens the settings menu.
 */
class ReadBookActivity : BaseBusActivity(), View.OnClickListener, ReadAdjustMarginPopView.SpacingChangeListener {

    companion object Launcher {
        /** [from] names the opening screen; [desc] says why, for the log. */
        fun launch(context: Context?, data: ReadIntentionData, from: String = "", desc: String = "") {
            // A null context starts nothing.
            context ?: return
            context.startActivity(Intent(context, ReadBookActivity::class.java).putExtra(EXTRA_DATA, data).putExtra("from", from))
        }

        private const val EXTRA_DATA = "readIntentionData"
        const val DEFAULT_FONT_PATH = "assets://fonts/CaeciliaLTStd.otf"
    }

    var bookId = ""
    var chapterId = ""
    var chapterTitle = ""
    /**
     * Index into pages of the page on screen; refreshFontSize hands it back to openChapter so the
     * reader stays near the same place.
     */
    var selectedPageIndex = 0
    /** The chapter's index in the book. */
    var selectedPosition = 0
    /**
     * Cache key for a chapter's single pay page; it reads chapterId when called, so it follows the
     * chapter that openChapter set last.
     */
    val payPageKey get() = "$bookId/$chapterId/pay"

    /**
     * Style settings read by applyStyle, split and layoutStamp; the menu handlers change them and
     * then call refreshFontSize.
     */
    private val config = PageStyleConfig.getInstance()
    private val bookInfo = ReadPageBookInfo()
    /**
     * Ids of bought chapters, taken from the chapter list and added by buyChapter; openChapter
     * lets these through without the pay step.
     */
    private val purchasedIds = HashSet<String>()
    /**
     * Pages of the current chapter, replaced as a whole by showPages.
     */
    private var pages: List<ReadPageBase> = emptyList()
    /**
     * Cancelled in onDestroy, which stops pending loads and purchases once the screen is gone.
     */
    private val scope = CoroutineUtil.mainCoroutineScope("ReadBookActivity")
    private val backgroundAdapter = ReadSettingsBackgroundListAdapter()
    private val typefaceAdapter = TypefaceSelectListAdapter()

    private val pageContentView by lazy { findViewById<TextView>(R.id.pageContentView) }
    private val payHintView by lazy { findViewById<ReadPagePayHintView>(R.id.payHintView) }
    private val readMenuView by lazy { findViewById<View>(R.id.readMenuView) }
    private val adjustMarginView by lazy { findViewById<ReadAdjustMarginPopView>(R.id.adjustMarginView) }

    override fun getLayoutResId() = R.layout.activity_read_book

    override fun doOnCreated(savedInstanceState: Bundle?) {
        // A missing or wrongly typed extra closes the screen at once.
        val data = intent.getSerializableExtra(EXTRA_DATA) as? ReadIntentionData ?: return finish()
        bookId = data.bookId
        // An explicit chapter wins, then the saved record, then the first page.
        val record = BookDataManager.getReadRecord(bookId)
        // For example, data with chapterIndex -1 and an empty chapterId, plus a saved record at
        // chapter 4 page 2, opens chapter 4 page 2.
        val start = when {
            data.chapterIndex > -1 || data.chapterId.isNotEmpty() -> data
            record != null -> ReadIntentionData(bookId, record.chapterId, record.chapterIndex, record.chapterPageIndex)
            else -> ReadIntentionData(bookId, "", 0, 0)
        }
        listOf(
            R.id.prevPageArea, R.id.menuArea, R.id.nextPageArea, R.id.prevChapterBtn, R.id.nextChapterBtn, R.id.nightModeBtn,
            R.id.deleteChapterBtn, R.id.textSizeReduceBtn, R.id.textSizeIncreaseBtn, R.id.adjustMarginBtn
        ).forEach { findViewById<View>(it).setOnClickListener(this) }
        // The margin pop view reports back through onPreviewChanged and onPreviewCommitted.
        adjustMarginView.setListener(this)
        backgroundAdapter.setStyles(config.colorStyles)
        backgroundAdapter.itemClickListener = object : ReadSettingsBackgroundListAdapter.OnItemClickListener {
            override fun onItemClick(adapter: ReadSettingsBackgroundListAdapter, view: View, position: Int) {
                // A position with no style changes nothing in the config, but the layout is still
                // refreshed.
                adapter.getStyle(position)?.let { config.setColorStyle(it) }
                refreshFontSize()
            }
        }
        findViewById<RecyclerView>(R.id.backgroundListView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = backgroundAdapter
        }
        typefaceAdapter.setNewData(listOf(
            Font(TypefaceSelectListAdapter.SYS_FONT_ID, getString(R.string.read_font_system)),
            Font(TypefaceSelectListAdapter.DEFAULT_FONT_ID, getString(R.string.read_font_default))
        ))
        typefaceAdapter.setOnItemClickListener { adapter, _, position ->
            val font = adapter.getItem(position) as Font
            // A font id other than these two leaves the current path unchanged.
            config.fontPath = when (font.fontId) {
                TypefaceSelectListAdapter.SYS_FONT_ID -> ""
                TypefaceSelectListAdapter.DEFAULT_FONT_ID -> DEFAULT_FONT_PATH
                else -> config.fontPath
            }
            refreshFontSize()
        }
        findViewById<RecyclerView>(R.id.typefaceListView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = typefaceAdapter
        }
        // Style is applied before loadBook, so split measures text with the chosen paint, size and
        // padding.
        applyStyle()
        loadBook(start)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun loadBook(start: ReadIntentionData) = scope.launch {
        try {
            // A response without data ends the load quietly and leaves the page blank.
            val page = BookApi.get().chapterList(BookApi.body("BookId" to bookId)).data ?: return@launch
            bookInfo.id = bookId
            bookInfo.name = page.bookName
            bookInfo.isFull = page.isFull
            bookInfo.chapterCount = page.chapters.size
            // addAll keeps ids gathered by earlier purchases in this screen as well.
            purchasedIds.addAll(page.purchasedIds)
            bookInfo.addChapters(ArrayList(page.chapters.mapIndexed { i, chapter -> ReadPageChapterInfo(bookId, i, chapter) }))
            // A chapter id found in the list wins over the index; otherwise the index is clamped,
            // so 12 in a 10-chapter book opens chapter 9.
            val byId = page.chapters.indexOfFirst { it.id == start.chapterId }
            openChapter(if (byId > -1) byId else start.chapterIndex.coerceIn(0, page.chapters.size - 1), start.pageIndex)
        } catch (e: Exception) {
            // Any failure of the request shows its message in the page area.
            pageContentView.text = e.message ?: getString(R.string.read_load_failed)
        }
    }

    /** Opens a chapter at [pageIndex]; -1 is its last page. A locked chapter shows its pay page. */
    private fun openChapter(index: Int, pageIndex: Int) {
        // An index with no chapter info does nothing and keeps the current page.
        val info = bookInfo.getChapterByChapterIndex(index) ?: return
        bookInfo.currentChapterIndex = index
        selectedPosition = index
        chapterId = info.chapter.id
        chapterTitle = info.chapter.chapterName ?: ""
        // A chapter is read without the pay step when it is free, when the whole book counts as
        // full, or when its id was bought.
        if (!info.isFree() && !bookInfo.isFullBook() && chapterId !in purchasedIds) {
            // Books the reader chose to auto-buy get the chapter bought; others show the pay page.
            if (ChapterCache.isManualBuy(bookId)) buyChapter(info) else showPayHint(info)
            return
        }
        // The key ties cached pages to the chapter and to layoutStamp; changing the text size, for
        // example, gives a new key and so a fresh split.
        val key = "$bookId/$chapterId/${layoutStamp()}"
        BookDataManager.getPages(key)?.let { return showPages(it, pageIndex) }
        scope.launch {
            try {
                val list = split(index, BookDataManager.getChapterText(bookId, chapterId))
                BookDataManager.savePages(key, list)
                // The pages are cached either way, but they are shown only if no other chapter was
                // opened while the text was loading.
                if (chapterId == info.chapter.id) showPages(list, pageIndex)
            } catch (e: Exception) {
                // A failed text load shows one page with the error text, and nothing is cached for
                // it.
                showPages(listOf(ReadPageBase().apply { content = getString(R.string.read_load_failed) }), 0)
            }
        }
    }

    private fun showPayHint(info: ReadPageChapterInfo) {
        // One pay page is made per payPageKey and cached, then reused on later visits to the same
        // locked chapter.
        val page = (BookDataManager.getPages(payPageKey)?.firstOrNull() as? ReadPagePayHintPage) ?: ReadPagePayHintPage().apply {
            chapterIndex = info.chapterIndex
            BookDataManager.savePages(payPageKey, listOf(this))
        }
        page.setPayHintView(payHintView)
        payHintView.bind(info, ChapterCache.isManualBuy(bookId), config)
        // The reader's choice is stored in ChapterCache before the purchase starts.
        payHintView.onBuy = { autoBuy ->
            ChapterCache.setManualBuy(bookId, autoBuy)
            buyChapter(info)
        }
        showPages(listOf(page), 0)
    }

    /** Buys the chapter through the server (coins taken) and opens it; short of coins, the pay entrance. */
    private fun buyChapter(info: ReadPageChapterInfo) = scope.launch {
        try {
            BookApi.get().buyChapters(BookApi.body("BookId" to bookId, "ChapterId" to info.chapter.id, "Count" to 1))
            // Adding the id before reopening lets openChapter pass the lock check and load the
            // text; removePage first drops the cached pay page.
            purchasedIds.add(info.chapter.id)
            BookDataManager.removePage(bookId, info.chapter.id, 0, info.chapterIndex, payPageKey, chapterTitle)
            openChapter(info.chapterIndex, 0)
        } catch (e: Exception) {
            ToastUtil.showToast(this@ReadBookActivity, e.message ?: getString(R.string.read_load_failed))
            // Every failure shows a toast and the pay page again; a CDHttpException with error
            // code 10011 also opens the pay entrance.
            if (e is CDHttpException && e.errorCode == 10011) PayBizManager.doPayWithEntrance(this@ReadBookActivity, "ReadBook")
            showPayHint(info)
        }
    }

    private fun showPages(list: List<ReadPageBase>, pageIndex: Int) {
        pages = list
        // A negative index opens the last page and others are clamped, so with 5 pages both -1 and
        // 9 give 4. Every list built in this class holds at least one page.
        showPage(if (pageIndex < 0) list.size - 1 else pageIndex.coerceIn(0, list.size - 1))
    }

    private fun showPage(index: Int) {
        selectedPageIndex = index
        val page = pages[index]
        // A pay page has no text of its own; payHintView is shown in its place.
        val payPage = page is ReadPagePayHintPage
        payHintView.visibility = if (payPage) View.VISIBLE else View.GONE
        pageContentView.text = if (payPage) "" else page.content
        findViewById<TextView>(R.id.chapterTitleView).text = chapterTitle
        findViewById<TextView>(R.id.pageIndicatorView).text = "${index + 1}/${pages.size}"
        // Each page shown, pay pages included, overwrites the book's read record with the chapter
        // index, page index and time; doOnCreated resumes from that record.
        BookDataManager.saveReadRecord(
            ReadRecordEntity(bookId, bookInfo.name, selectedPosition, index, chapterId, chapterTitle, System.currentTimeMillis())
        )
    }

    fun nextPage() {
        when {
            // Within the chapter the next page is shown, at its end the next chapter's first page,
            // and after the last chapter the recommendations. Before any chapters are loaded
            // nothing happens.
            selectedPageIndex < pages.size - 1 -> showPage(selectedPageIndex + 1)
            selectedPosition < bookInfo.chapterCount - 1 -> openChapter(selectedPosition + 1, 0)
            bookInfo.chapterCount > 0 -> openEndBookRecommend()
        }
    }

    fun previousPage() {
        when {
            selectedPageIndex > 0 -> showPage(selectedPageIndex - 1)
            // Going back from a chapter's first page opens the previous chapter at its last page
            // (-1).
            selectedPosition > 0 -> openChapter(selectedPosition - 1, -1)
        }
    }

    /** After the last page: the end-of-book recommendations, or a note when there are none. */
    private fun openEndBookRecommend() = scope.launch {
        // A failed request counts the same as having no recommendations.
        val page = try {
            BookshelfApi.get().endRecommend(BookApi.body("BookId" to bookId)).data
        } catch (e: Exception) {
            null
        }
        if (page?.recommendBookList.isNullOrEmpty()) {
            ToastUtil.showToast(this@ReadBookActivity, R.string.read_book_end)
            return@launch
        }
        // Reaching this line means the list was non-empty, so page is non-null.
        EndBookRecommendActivity.startActivity(this@ReadBookActivity, bookId, page!!)
    }

    /** Applies the settings again and lays the current chapter out anew. */
    fun refreshFontSize() {
        applyStyle()
        backgroundAdapter.notifyDataSetChanged()
        typefaceAdapter.notifyDataSetChanged()
        // Reopening at the same page index re-splits under the new layoutStamp key, and showPages
        // clamps the index if the chapter now has fewer pages. Before the book loads there is
        // nothing to reopen.
        if (bookInfo.chapterCount > 0) openChapter(selectedPosition, selectedPageIndex)
    }

    private fun applyStyle() {
        val dp = resources.displayMetrics.density
        findViewById<View>(R.id.readRootView).background = config.getBgDrawable()
        findViewById<TextView>(R.id.chapterTitleView).setTextColor(config.getTitleColor())
        findViewById<TextView>(R.id.pageIndicatorView).setTextColor(config.getTextColor())
        pageContentView.apply {
            setTextColor(config.getTextColor())
            textSize = config.textSize.toFloat()
            typeface = typeface()
            letterSpacing = config.textLetterSpacing
            paint.isFakeBoldText = config.textBold
            // textSize reads back in pixels, so the extra spacing is in pixels too: 18 sp at a
            // scale of 3 is 54 px, and with multiplier 1.5 the extra is 54 × 1.5 × 0.4 = 32.4 px;
            // the multiplier argument stays 1.
            setLineSpacing(textSize * config.lineSpacingMultiplier * 0.4f, 1f)
            // Margins are stored in dp and turned into pixels, so 16 at density 2.75 gives 44 px.
            setPadding((config.bodyMarginLeft * dp).toInt(), (config.bodyMarginTop * dp).toInt(),
                (config.bodyMarginRight * dp).toInt(), (config.bodyMarginBottom * dp).toInt())
        }
    }

    /**
     * Asset paths come first, then files that exist, then the system default; a font that fails to
     * load also falls back to the default.
     */
    private fun typeface(): Typeface = try {
        when {
            // For DEFAULT_FONT_PATH this loads fonts/CaeciliaLTStd.otf from the assets.
            config.fontPath.startsWith("assets://") -> Typeface.createFromAsset(assets, config.fontPath.removePrefix("assets://"))
            config.fontPath.isNotEmpty() && File(config.fontPath).exists() -> Typeface.createFromFile(config.fontPath)
            else -> Typeface.DEFAULT
        }
    } catch (e: Exception) {
        Typeface.DEFAULT
    }

    /** What the page breaks depend on, so pages laid out under other settings are not reused. */
    private fun layoutStamp() = listOf(
        config.textSize, config.fontPath, config.textLetterSpacing, config.lineSpacingMultiplier, config.paragraphSpacingMultiplier,
        config.bodyMarginLeft, config.bodyMarginTop, config.bodyMarginRight, config.bodyMarginBottom, pageContentView.height
    ).joinToString(",")

    /**
     * Cuts the chapter into pages at line breaks measured with the page view's own paint: paragraphs
     * indented, and parted by a blank line sized by paragraphSpacingMultiplier.
     */
    private fun split(chapterIndex: Int, text: String): List<ReadPageBase> {
        val view = pageContentView
        val dm = resources.displayMetrics
        // Before the view is laid out its size is 0, so the screen size is used instead, minus the
        // current padding.
        val width = (view.width.takeIf { it > 0 } ?: dm.widthPixels) - view.paddingLeft - view.paddingRight
        val height = (view.height.takeIf { it > 0 } ?: dm.heightPixels) - view.paddingTop - view.paddingBottom
        val body = SpannableStringBuilder()
        // Lines are trimmed and blank ones dropped, so empty lines in the source text never reach
        // the page.
        text.split('\n').map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            if (body.isNotEmpty()) {
                // The first newline ends the paragraph; the second forms a spacer line with a text
                // size of textSize × paragraphSpacingMultiplier / 4 px, so 54 px × 2 / 4 = 27 px.
                body.append("\n")
                body.append("\n", AbsoluteSizeSpan((view.textSize * config.paragraphSpacingMultiplier / 4).toInt()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Each paragraph starts with config.indent full-width (U+3000) spaces.
            body.append("\u3000".repeat(config.indent)).append(it)
        }
        // The layout uses the view's paint, width and spacing, so its line breaks match how
        // pageContentView draws the text; the width is at least 1.
        val layout = StaticLayout.Builder.obtain(body, 0, body.length, view.paint, width.coerceAtLeast(1))
            .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier).setIncludePad(view.includeFontPadding).build()
        val result = ArrayList<ReadPageBase>()
        var start = 0
        var top = 0
        for (line in 0 until layout.lineCount) {
            if (layout.getLineBottom(line) - top > height && layout.getLineStart(line) > start) {
                result.add(page(chapterIndex, result.size, body.subSequence(start, layout.getLineStart(line))))
                start = layout.getLineStart(line)
                top = layout.getLineTop(line)
            }
        }
        // The remaining text always forms a last page, so even empty text gives one empty page.
        result.add(page(chapterIndex, result.size, body.subSequence(start, body.length)))
        return result
    }

    private fun page(chapterIndex: Int, pageIndex: Int, text: CharSequence) = ReadPageBase().also {
        it.chapterIndex = chapterIndex
        it.pageIndex = pageIndex
        it.content = text
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.prevPageArea -> previousPage()
            R.id.nextPageArea -> nextPage()
            R.id.menuArea -> readMenuView.visibility = if (readMenuView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            R.id.prevChapterBtn -> if (selectedPosition > 0) openChapter(selectedPosition - 1, 0)
            R.id.nextChapterBtn -> if (selectedPosition < bookInfo.chapterCount - 1) openChapter(selectedPosition + 1, 0)
            R.id.nightModeBtn -> {
                config.refreshColorStyle()
                refreshFontSize()
            }
            R.id.textSizeReduceBtn, R.id.textSizeIncreaseBtn -> {
                // Text size steps by one and stays within 10 to 40, so 40 plus one stays 40.
                config.textSize = (config.textSize + if (v.id == R.id.textSizeIncreaseBtn) 1 else -1).coerceIn(10, 40)
                refreshFontSize()
            }
            R.id.adjustMarginBtn -> adjustMarginView.visibility = if (adjustMarginView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            R.id.deleteChapterBtn -> {
                // onClick returns here when the current chapter has no info.
                val info = bookInfo.getChapterByChapterIndex(selectedPosition) ?: return
                val dialog = ConfirmDialog(this)
                dialog.setListener(ReadBookDeleteListener(dialog, this, info))
                dialog.show()
                dialog.setContent(R.string.read_delete_chapter_tip)
            }
        }
    }

    override fun onPreviewChanged() {
    }

    /**
     * Only the commit re-splits the chapter; onPreviewChanged leaves the page as it is.
     */
    override fun onPreviewCommitted() = refreshFontSize()
}
