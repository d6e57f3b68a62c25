/*
 * Shows a swipeable carousel of recommended books passed in as an encoded list, with details, a
 * first-chapter preview and read and add-to-bookshelf actions for the selected book. The companion
 * launcher encodes the list into an intent extra, which doOnCreated decodes. Selecting a page
 * schedules updateBookInfo, which sets currentBook and asks BookshelfRecommendViewModel for the
 * preview. LiveData observers feed results back into bookshelfStatusMap and the views.
 * updateToolbarState runs on scroll and after most updates, switching between a transparent header
 * with a floating add button and a black header with title and bottom action group.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.kt.getDp
import com.tormelin.ereader.core.widget.SimpleProgressDialog
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.BookshelfTopRecommendBook
import com.tormelin.ereader.model.LocalBookStatus
import com.tormelin.ereader.model.LocalEndBookRecommendChapterParseResult
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.ui.adapter.BookshelfRecommendBookListAdapter
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader.util.BookListCodec
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader.viewmodel.BookshelfRecommendViewModel
import com.tormelin.ereader3.ru.R
import com.gyf.immersionbar.ImmersionBar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.math.abs

/**
 * 书架推荐页面
 */
class BookshelfRecommendActivity: BaseBusActivity(), View.OnClickListener {

    companion object Launcher {

        /**
         * 启动书籍推荐页面
         * @param context 用于启动页面的上下文
         * @param bookList 书籍推荐信息
         */
        fun start(context: Context?, bookList: ArrayList<BookshelfTopRecommendBook>) {
            // A null context or an empty list is ignored silently, so no screen opens; doOnCreated
            // applies the same rule to the decoded extra.
            if (context == null || bookList.isEmpty()) {
                return
            }
            // The list travels as a single string extra under bookshelfTopRecommendBookListKey,
            // the same key doOnCreated reads back.
            val encodedBookList = BookListCodec.encode(
                value = bookList,
                description =  "bookshelfTopRecommendBookList"
            )
            val intent = Intent(context, BookshelfRecommendActivity::class.java).apply {
                putExtra("bookshelfTopRecommendBookListKey", encodedBookList)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Created on first access, which happens when observeViewModel registers the observers.
     */
    private val recommendViewModel: BookshelfRecommendViewModel by lazy {
        getViewModel(BookshelfRecommendViewModel::class.java)
    }

    /**
     * Scroll distance, converted from 300 dp to pixels, at which the header turns from transparent
     * to black.
     */
    private val scrollThresholdPx: Int = getDp(300)

    private val bookListAdapter = BookshelfRecommendBookListAdapter()
    private val progressDialog: SimpleProgressDialog by lazy { SimpleProgressDialog(this) }
    private var bookList = ArrayList<BookshelfTopRecommendBook>()
    /**
     * Maps book id to an in-bookshelf flag. It is seeded from the passed-in list, then updated or
     * replaced by view model callbacks. An id that is missing reads as not in the bookshelf.
     */
    private var bookshelfStatusMap: HashMap<String, Boolean> = HashMap()

    private lateinit var rootView: View
    private lateinit var toolbarView: View
    private lateinit var backBtn: ImageView
    private lateinit var titleView: TextView
    private lateinit var floatBtn: ImageView
    private lateinit var scrollView: NestedScrollView
    private lateinit var bookCoverView: ImageView
    private lateinit var bookNameView: TextView
    private lateinit var authorNameView: TextView
    private lateinit var tagView: TextView
    private lateinit var bookViewPager: ViewPager2
    private lateinit var scoreView: TextView
    private lateinit var ratingBarView: AppCompatRatingBar
    private lateinit var readingCountView: TextView
    private lateinit var bookDescView: TextView
    private lateinit var chapterNameView: TextView
    private lateinit var chapterContentView: TextView
    private lateinit var operateGroupView: View
    private lateinit var startReadButton: TextView
    private lateinit var addToBookshelfButton: ImageView

    /**
     * The book whose details are shown. It stays null until the first delayed updateBookInfo runs,
     * and the click actions use it rather than the pager's current item.
     */
    private var currentBook: BookshelfTopRecommendBook? = null

    override fun getLayoutResId(): Int = R.layout.activity_bookshelf_recommend

    override fun initImmersionBar() {
        setTransparentStatusBar()
    }

    override fun doOnCreated(savedInstanceState: Bundle?) {
        // 解析传入参数
        val encodeBookList = intent?.getStringExtra("bookshelfTopRecommendBookListKey")
        if (encodeBookList.isNullOrEmpty()) {
            finish()
            return
        }
        val decodeBookShelfTopRecommendBookList = BookListCodec.decodeList<BookshelfTopRecommendBook>(encodeBookList)
        if (decodeBookShelfTopRecommendBookList.isNullOrEmpty()) {
            finish()
            return
        }
        // 赋值成员变量
        bookList = decodeBookShelfTopRecommendBookList as ArrayList<BookshelfTopRecommendBook>
        // If the list contains the same id twice, the later entry's flag wins.
        for (book in bookList) {
            bookshelfStatusMap[book.bookId] = book.inBookshelf
        }
        // 初始化相关变量
        initViews()
        // Views must already be bound here, because every observer callback writes to them.
        observeViewModel()
        bookListAdapter.setBooks(bookList)
        // The starting page comes from the adapter rather than being fixed at index 0.
        bookViewPager.setCurrentItem(bookListAdapter.getInitialPosition(), false)
        // 延迟统一更新ui
        scrollView.post {
            updateToolbarState()
        }
    }

    private fun initViews() {
        rootView = findViewById(R.id.rootView)
        toolbarView = findViewById(R.id.toolbarView)
        backBtn = findViewById(R.id.backBtn)
        titleView = findViewById(R.id.titleView)
        floatBtn = findViewById(R.id.floatBtn)
        scrollView = findViewById(R.id.scrollView)
        bookCoverView = findViewById(R.id.bookCoverView)
        bookNameView = findViewById(R.id.bookNameView)
        authorNameView = findViewById(R.id.authorNameView)
        tagView = findViewById(R.id.tagView)
        bookViewPager = findViewById(R.id.bookViewPager)
        scoreView = findViewById(R.id.scoreView)
        ratingBarView = findViewById(R.id.ratingBarView)
        readingCountView = findViewById(R.id.readingCountView)
        bookDescView = findViewById(R.id.bookDescView)
        chapterNameView = findViewById(R.id.chapterNameView)
        chapterContentView = findViewById(R.id.chapterContentView)
        operateGroupView = findViewById(R.id.operateGroupView)
        startReadButton = findViewById(R.id.startReadBtn)
        addToBookshelfButton = findViewById(R.id.addToBookshelfBtn)

        // 初始化控件
        bookViewPager.isNestedScrollingEnabled=false
        toolbarView.setBackgroundColor(resources.getColor(R.color.transparent))
        backBtn.setOnClickListener(this)
        titleView.alpha = 0f
        // Every scroll change re-evaluates the header against scrollThresholdPx.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateToolbarState()
        })

        bookListAdapter.setOnItemClickListener(object : BookshelfRecommendBookListAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BookshelfRecommendBookListAdapter, view: View, position: Int) {
                val book = bookListAdapter.getBook(position)
                if (book == null) {
                    return
                }
                // Tapping a side item only scrolls it to the centre. Only a tap on the already
                // centred item opens its read link and reports the click.
                if (abs(position - bookViewPager.currentItem) > 0) {
                    // 点击侧边的item，且id改变
                    bookViewPager.setCurrentItem(position, true)
                } else {
                    // 点击当前的item,且id没有改变
                    NdActionUtil.handleAction(this@BookshelfRecommendActivity, book.readOnlineHref)
                    // 神策数据上报
                    SensorsDataHelper.reportCDClick(book.cdTrackPosition)
                }
            }
        })

        // 初始化ViewPager
        bookViewPager.apply {
            adapter = bookListAdapter
            setPageTransformer(BookshelfPageTransformer())
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Keeps six pages on each side attached, so neighbours stay laid out for the
            // transformer.
            offscreenPageLimit = 6
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Details refresh 300 ms after selection, letting the swipe settle, while the
                    // exposure report below is sent at once for the selected book.
                    postDelayed({
                        updateBookInfo()
                    }, 300L)
                    // 神策数据上报
                    val book = bookListAdapter.getBook(bookViewPager.currentItem)
                    if (book != null) {
                        SensorsDataHelper.reportCDExposure(20040100L, arrayListOf(book.cdTrackPosition))
                    }
                }
            })
        }

        // 操作分组
        floatBtn.visibility = View.VISIBLE
        floatBtn.setOnClickListener(this)
        // The bottom action group starts hidden and appears only once the view is scrolled past
        // the threshold.
        operateGroupView.visibility = View.GONE
        startReadButton.setOnClickListener(this)
        addToBookshelfButton.setOnClickListener(this)
    }

    /**
     * 订阅ViewModel数据
     */
    private fun observeViewModel() {
        // 书籍状态
        recommendViewModel.bookStatusData.observe(this) {
            onBookStatusChanged(it)
        }
        // 书架数据（用于判断是否已加入书架）
        recommendViewModel.bookshelfListData.observe(this) {
            onBookshelfListChanged(it)
        }
        // 加入书架监听
        recommendViewModel.bookAddedData.observe(this) {
            onBookAddedToBookshelf(it)
        }
        // 跳转阅读页
        recommendViewModel.readIntentionData.observe(this) {
            openReadBook(it)
        }
        // 章节试读
        recommendViewModel.chapterParsedData.observe(this) {
            onChapterParsed(it)
        }
    }

    /**
     * 设置全透明状态栏
     */
    private fun setTransparentStatusBar() {
        // 透明状态栏 黑色背景 虚拟按键
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.black)
            .navigationBarDarkIcon(false)
            .titleBar(R.id.toolbarView)
            .init()
        // runCatching absorbs the exception Kotlin throws if the lateinit toolbarView is read
        // before initViews has assigned it.
        runCatching {
            toolbarView.setBackgroundColor(resources.getColor(R.color.transparent))
        }
    }

    /**
     * 设置纯黑色状态栏
     */
    fun setBlackStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.black)
            .navigationBarDarkIcon(false)
            .titleBar(R.id.toolbarView)
            .init()
        runCatching {
            toolbarView.setBackgroundColor(resources.getColor(R.color.black))
        }
    }

    /**
     * 刷新工具栏
     */
    private fun updateToolbarState() {
        val scrollY = scrollView.scrollY
        // Below the threshold the title is hidden, and the floating add button shows unless the
        // current book is known to be in the bookshelf. A null currentBook looks up a null key and
        // so still shows the button.
        if (scrollY < scrollThresholdPx) {
            // 顶部透明
            titleView.alpha = 0f
            operateGroupView.visibility = View.GONE
            if (bookshelfStatusMap[currentBook?.bookId] ?: false) {
                floatBtn.visibility = View.GONE
            } else {
                floatBtn.visibility = View.VISIBLE
            }
            setTransparentStatusBar()
        } else {
            // 顶部纯黑
            titleView.alpha = 1f
            // Past the threshold the title and action group take over, and the floating button is
            // hidden whatever the bookshelf state.
            operateGroupView.visibility = View.VISIBLE
            floatBtn.visibility = View.GONE
            setBlackStatusBar()
        }
    }

    /**
     * 更新书籍信息
     */
    private fun updateBookInfo() {
        // Reads the pager's item at call time rather than the selected position, so after quick
        // swipes each delayed call shows the latest page.
        currentBook = bookListAdapter.getBook(bookViewPager.currentItem)
        if (currentBook == null) {
            return
        }
        // 书名
        titleView.text = currentBook?.bookName
        bookNameView.text = currentBook?.bookName
        // 封面
        bookCoverView.load(currentBook?.coverImgUrl) {
            placeholder(R.drawable.default_book_cover_icon)
            error(R.drawable.default_book_cover_icon)
            fallback(R.drawable.default_book_cover_icon)
        }
        // 作者
        authorNameView.text = currentBook?.author
        // 分类
        if (currentBook?.categoryName.isNullOrBlank()) {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = currentBook?.categoryName
        }
        // 评分
        scoreView.text = currentBook?.score
        // Score is text, so a value toFloat cannot parse throws and the rating falls back to 0.
        try {
            ratingBarView.rating = currentBook?.score?.toFloat() ?: 0f
        } catch (e: Exception) {
            ratingBarView.rating = 0f
        }
        // 在读人数
        readingCountView.text = currentBook?.readNumStr
        // 简介
        bookDescView.text = currentBook?.introduction
        // 第一章标题
        val fixedFirstChapterName = buildString {
            // Drops a five-character prefix when its fifth character is a space, so "abcd Title"
            // becomes "Title". Strings of five characters or fewer are kept whole.
            var originalText = currentBook?.firstChapterName ?: ""
            // 第5个字符是空格时，去掉前5个字符
            if (originalText.length > 5) {
                val prefix = originalText.substring(0, 5)
                if (prefix[4] == ' ') {
                    originalText = originalText.substring(5)
                }
            }
            append(originalText)
        }
        // The old preview text is cleared next, so it never shows under the new title;
        // onChapterParsed fills it only for the matching book.
        chapterNameView.text = fixedFirstChapterName.trim()
        // 第一章节内容
        chapterContentView.text=""
        // 设置是否显示 btnAddBook
        updateAddButtonVisibility()
        // 请求第一章节内容
        recommendViewModel.loadPreviewPage(currentBook?.bookId, currentBook?.firstChapterUrl)
    }

    /**
     * 设置是否显示 btnAddBook
     */
    private fun updateAddButtonVisibility() {
        // Does nothing before a book has been shown. Otherwise it also refreshes the header, whose
        // floating button depends on the same flag.
        currentBook ?: return
        if (bookshelfStatusMap[currentBook?.bookId] ?: false) {
            addToBookshelfButton.visibility = View.GONE
        } else {
            addToBookshelfButton.visibility = View.VISIBLE
        }
        updateToolbarState()
    }

    /**
     * 加入书籍
     */
    private fun addBookToBookshelf(book: BookshelfTopRecommendBook?) {
        if (book != null) {
            // Only requests the add. The map and buttons change later, when bookAddedData reports
            // back through onBookAddedToBookshelf.
            recommendViewModel.addBook(book.bookId, "1")
            // 神策数据上报
            val data = HashMap<String, Any?>()
            data["position"] = 20040200L
            data["type"] = 1
            data["serial"] = book.bookId
            SensorsDataHelper.reportCDClick(data)
        }
    }

    /**
     * 书籍状态改变回调
     */
    private fun onBookStatusChanged(bookStatus: LocalBookStatus) {
        bookshelfStatusMap[bookStatus.bookId] = bookStatus.inBookshelf
        updateAddButtonVisibility()
    }

    /**
     * 书架列表改变
     */
    private fun onBookshelfListChanged(bookshelf: ArrayList<BookshelfBook>) {
        // The whole map is rebuilt from the bookshelf list, so ids not listed, including flags
        // seeded from the intent, now read as not in the bookshelf.
        bookshelfStatusMap.clear()
        for (book in bookshelf) {
            bookshelfStatusMap[book.bookId] = true
        }
        updateAddButtonVisibility()
    }

    /**
     * 加入书架回调
     */
    private fun onBookAddedToBookshelf(bookId: String) {
        ContactIntentHelper.onAddedToBookshelf()
        // 更新书籍加入状态
        bookshelfStatusMap[bookId] = true
        // 更新button显隐
        updateAddButtonVisibility()
    }

    /**
     * 跳转阅读页
     */
    private fun openReadBook(readIntentionData: ReadIntentionData?) {
        // A null intention is ignored; otherwise this screen closes right after the reader opens.
        if (readIntentionData != null) {
            // 推荐阅读的书籍
            ReadBookActivity.launch(this, readIntentionData)
            this.finish()
        }
    }

    /**
     * 试读章节回调
     */
    private fun onChapterParsed(result: LocalEndBookRecommendChapterParseResult) {
        // 关闭加载动画
        progressDialog.dismiss()
        // 更新试读内容
        if (currentBook?.bookId == result.bookId) {
            // A result for a book that is no longer current is dropped, so a slow preview from an
            // earlier page cannot overwrite the new one.
            chapterContentView.text = result.content
        }
        // 刷新工具栏状态
        scrollView.post {
            // Posted so the header is re-evaluated after the new preview text has changed the
            // layout.
            updateToolbarState()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backBtn -> finish()
            R.id.switchBookBtn -> {
                // Advances one page with no animation; onPageSelected then schedules the details
                // refresh.
                val position = bookViewPager.currentItem + 1
                bookViewPager.setCurrentItem(position, false)
            }
            R.id.startReadBtn -> {
                if (currentBook != null) {
                    NdActionUtil.handleAction(this, currentBook!!.readOnlineHref)
                    // 神策数据上报
                    val data = HashMap<String, Any?>()
                    data["position"] = 20040300L
                    data["type"] = 1
                    data["serial"] = currentBook!!.bookId
                    SensorsDataHelper.reportCDClick(data)
                }
            }
            // The inline and floating add buttons share one action on currentBook, which does
            // nothing while it is null.
            R.id.addToBookshelfBtn, R.id.floatBtn -> addBookToBookshelf(currentBook)
            R.id.gotoBookshelfBtn -> MainActivity.openBookshelf(this)
            else -> {}
        }
        // Auto-tracking runs after every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onResume() {
        super.onResume()
        // Book status is queried again each time the screen resumes, not only when it is created.
        recommendViewModel.queryBookStatus("")
    }

}
