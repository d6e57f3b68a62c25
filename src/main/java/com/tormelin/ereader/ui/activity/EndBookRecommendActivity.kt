/*
 * Shows a page of recommended books after a book is finished. A horizontal pager of cover cards
 * sits above a preview of the selected book's first chapter, and a toolbar changes state as the
 * page scrolls. `startActivity` encodes the page into intent extras, and `doOnCreated` decodes
 * them, binds the views and feeds the adapter. Each pager selection runs `updateCurrentBook`,
 * which asks the view model for a chapter preview that comes back through the `chapterParsedData`
 * observer. `currentBookInfo`, `savedScrollY` and `inBookshelfMap` are the state these callbacks
 * share, and `updateToolbarState` reads the scroll position to pick the toolbar layout.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.math.MathUtils
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.kt.getDp
import com.tormelin.ereader.core.util.DisplayUtil
import com.tormelin.ereader.core.widget.SimpleProgressDialog
import com.tormelin.ereader.model.EndBookRecommendBookInfo
import com.tormelin.ereader.model.EndBookRecommendPage
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader.ui.adapter.EndBookRecommendBookListAdapter
import com.tormelin.ereader.util.BookListCodec
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader.viewmodel.BookshelfRecommendViewModel
import com.tormelin.ereader3.ru.R
import com.gyf.immersionbar.ImmersionBar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.math.abs
import kotlin.math.min

/**
 * 书籍章节阅读完毕后推荐的书籍
 */
class EndBookRecommendActivity : BaseBusActivity(), View.OnClickListener {

    companion object {

        /**
         * Returns without starting anything when context is null, the book id is empty, or the
         * recommend list is null or empty; `doOnCreated` reads back the same two extra keys.
         */
        fun startActivity(context: Context?, openBookId: String, page: EndBookRecommendPage) {
            if (context == null) return
            if (openBookId.isEmpty() || page.recommendBookList.isNullOrEmpty()) return
            val pageJson = BookListCodec.encode(page, "endBookRecommend")
            val intent = Intent(context, EndBookRecommendActivity::class.java)
            intent.putExtra("bookId", openBookId)
            intent.putExtra("endBookRecommendPage", pageJson)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the view model is fetched only on first use, after the activity exists.
     */
    private val viewModel by lazy {
        getViewModel(BookshelfRecommendViewModel::class.java)
    }
    /**
     * `scrollY` limit used by `updateToolbarState`; below it the toolbar stays in its initial
     * transparent-title state.
     */
    private val toolbarThreshold = getDp(430)

    /**
     * Keyed by `bookId`; only a stored `true` hides the add-to-bookshelf button, so a missing or
     * `false` entry shows it.
     */
    private val inBookshelfMap = HashMap<String, Boolean>()
    private val hasReadRecordMap = HashMap<String, Boolean>()

    //初始化时有的数据
    private var currentPage: EndBookRecommendPage = EndBookRecommendPage()

    // 当前页变更时，存储的加载章节内容时的滚动位置
    private var savedScrollY = 0

    //当前显示的推荐书
    private var currentBookInfo: EndBookRecommendBookInfo? = null

    private val bookListAdapter = EndBookRecommendBookListAdapter()

    private val progressDialog by lazy {
        SimpleProgressDialog(this)
    }

    /**
     * Every invalid input ends in `finish()`: an empty extra, a decode that is not an
     * `EndBookRecommendPage`, an empty list, a nonzero `isChangeBook`, or a blank book id.
     */
    override fun doOnCreated(savedInstanceState: Bundle?) {
        val json = intent?.getStringExtra("endBookRecommendPage")
        if (json.isNullOrEmpty()) {
            finish()
            return
        }

        val page = BookListCodec.decode(json) as? EndBookRecommendPage
        if (page == null || page.recommendBookList.isNullOrEmpty() || page.isChangeBook != 0) {
            finish()
            return
        } else {
            currentPage = page
        }

        val openBookId = intent?.getStringExtra("bookId")
        if (openBookId.isNullOrBlank()) {
            finish()
            return
        }

        // `bindViews` attaches the adapter and page callback to the pager, so it must run before
        // `setData` and `setCurrentItem` below.
        bindViews()
        observeViewModel()

        bookRemarkView?.text = currentPage.bookRemark
        bookListAdapter.setData(currentPage.recommendBookList)
        bookViewPager?.setCurrentItem(bookListAdapter.startPosition, false)
        // Posted so the toolbar state is computed after the scroll view has been measured and laid
        // out.
        scrollView?.post {
            updateToolbarState()
        }

        SensorsDataHelper.reportCDExposure(50100000L)
    }

    /**
     * In night mode the status and navigation bars get the same dark background with light icons;
     * otherwise the shared setup is used.
     */
    override fun initImmersionBar() {
        if (PageStyleConfig.getInstance().isNightMode) {
            val nightStatusBarColor = Color.parseColor("#18181a")
            ImmersionBar.with(this)
                .statusBarColorInt(nightStatusBarColor)
                .statusBarDarkFont(false)
                .navigationBarColorInt(nightStatusBarColor)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .init()
        } else {
            setupCommonImmersionBar()
        }
    }

    /**
     * Runs on every resume, so the shelf status is queried again after returning from other
     * screens.
     */
    override fun onResume() {
        super.onResume()
        viewModel.queryBookStatus("")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_end_book_recommend
    }

    private fun observeViewModel() {
        viewModel.bookStatusData.observe(this) { status ->
            inBookshelfMap[status.bookId] = status.inBookshelf
            hasReadRecordMap[status.bookId] = status.hasReadRecord
            refreshAddToShelfVisibility()
        }

        // Replaces the whole map with the current shelf contents, so books no longer on the shelf
        // lose their entry and get the add button back; entries set by `bookStatusData` are also
        // wiped.
        viewModel.bookshelfListData.observe(this) { bookshelfBooks ->
            inBookshelfMap.clear()
            bookshelfBooks.forEach { book ->
                inBookshelfMap[book.bookId] = true
            }
            refreshAddToShelfVisibility()
        }

        // Marks the book locally at once, so the add button hides without waiting for a fresh
        // shelf list.
        viewModel.bookAddedData.observe(this) { bookId ->
            ContactIntentHelper.onAddedToBookshelf()

            inBookshelfMap[bookId] = true
            refreshAddToShelfVisibility()
        }

        // A null value is ignored; a non-null one opens the reader and closes this page.
        viewModel.readIntentionData.observe(this) { data ->
            if (data == null) return@observe
            ReadBookActivity.launch(this@EndBookRecommendActivity, data)
            finish()
        }

        // The dialog is dismissed and the toolbar recomputed for any result, but text is applied
        // only when the result's `bookId` matches the book now selected, so a late result for a
        // book swiped past is dropped.
        viewModel.chapterParsedData.observe(this) { parsedData ->
            progressDialog.dismiss()

            if (currentBookInfo?.bookId == parsedData.bookId) {
                // Registered before the text changes, so the layout caused by the new content
                // height is followed by a scroll back to `savedScrollY`.
                restoreScrollOnPreDraw()
                currentChapterContentView?.text = parsedData.content
            }

            scrollView?.post {
                updateToolbarState()
            }
        }
    }

    /**
     * Does nothing while no book is selected.
     */
    private fun refreshAddToShelfVisibility() {
        val bookInfo = currentBookInfo ?: return
        if (inBookshelfMap[bookInfo.bookId] == true) {
            addToBookshelfBtn?.visibility = View.GONE
        } else {
            addToBookshelfBtn?.visibility = View.VISIBLE
        }
    }

    private var rootView: View? = null
    private var backBtn: ImageView? = null
    private var titleView: TextView? = null
    private var gotoBookshelfBtn: ImageView? = null
    private var switchBookBtn: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var bookRemarkView: TextView? = null
    private var dividerView: ImageView? = null
    private var youMightLikeView: TextView? = null
    private var bookViewPager: ViewPager2? = null
    private var currentBookNameView: TextView? = null
    private var currentBookRecommendView: TextView? = null
    private var currentChapterNameView: TextView? = null
    private var currentChapterContentView: TextView? = null
    private var operateGroupView: View? = null
    private var startReadBtn: TextView? = null
    private var addToBookshelfBtn: ImageView? = null

    private fun bindViews() {
        rootView = findViewById(R.id.rootView)

        backBtn = findViewById(R.id.backBtn)
        titleView = findViewById(R.id.titleView)
        gotoBookshelfBtn = findViewById(R.id.gotoBookshelfBtn)
        switchBookBtn = findViewById(R.id.switchBookBtn)
        scrollView = findViewById(R.id.scrollView)
        bookRemarkView = findViewById(R.id.bookRemarkView)
        dividerView = findViewById(R.id.dividerView)
        youMightLikeView = findViewById(R.id.youMightLikeView)
        bookViewPager = findViewById(R.id.bookViewPager)
        currentBookRecommendView = findViewById(R.id.currentBookRecommendView)
        currentBookNameView = findViewById(R.id.currentBookNameView)
        currentChapterNameView = findViewById(R.id.currentChapterNameView)
        currentChapterContentView = findViewById(R.id.currentChapterContentView)
        operateGroupView = findViewById(R.id.operateGroupView)
        startReadBtn = findViewById(R.id.startReadBtn)
        addToBookshelfBtn = findViewById(R.id.addToBookshelfBtn)

        // Keeps the horizontal pager out of the enclosing `NestedScrollView`'s nested scrolling.
        bookViewPager?.isNestedScrollingEnabled = false

        if (PageStyleConfig.getInstance().isNightMode) {
            rootView?.setBackgroundColor(Color.parseColor("#18181a"))
            backBtn?.setImageResource(R.drawable.toolbar_back_btn_night)
            titleView?.setTextColor(Color.parseColor("#8c8c8c"))
            gotoBookshelfBtn?.setImageResource(R.drawable.end_book_recommend_toolbar_bookshelf_night)
            switchBookBtn?.setTextColor(resources.getColor(R.color.main_primary_night_color))
            switchBookBtn?.setBackgroundResource(R.drawable.end_book_recommend_toolbar_switch_book_btn_night_bg)
            bookRemarkView?.setTextColor(Color.parseColor("#8c8c8c"))
            dividerView?.setImageResource(R.drawable.end_book_recommend_divider_night)
            youMightLikeView?.setTextColor(Color.parseColor("#8c8c8c"))
            currentBookRecommendView?.setTextColor(Color.parseColor("#745e3d"))
            currentBookRecommendView?.setBackgroundResource(R.drawable.end_book_recommend_current_book_recommend_night_bg)
            currentBookNameView?.setTextColor(Color.parseColor("#8c8c8c"))
            currentChapterNameView?.setTextColor(Color.parseColor("#8c8c8c"))
            currentChapterContentView?.setTextColor(Color.parseColor("#8c8c8c"))
            operateGroupView?.setBackgroundColor(Color.parseColor("#18181a"))
            startReadBtn?.setTextColor(Color.parseColor("#c3aead"))
            startReadBtn?.setBackgroundResource(R.drawable.book_detail_read_book_btn_night_bg)
            addToBookshelfBtn?.setImageResource(R.drawable.book_detail_add_to_bookshelf_night_icon)
        } else {
            rootView?.setBackgroundColor(Color.parseColor("#ffffff"))
            backBtn?.setImageResource(R.drawable.toolbar_back_btn)
            titleView?.setTextColor(Color.parseColor("#333333"))
            gotoBookshelfBtn?.setImageResource(R.drawable.end_book_recommend_toolbar_bookshelf)
            switchBookBtn?.setTextColor(resources.getColor(R.color.main_primary_color))
            switchBookBtn?.setBackgroundResource(R.drawable.end_book_recommend_toolbar_switch_book_btn_bg)
            bookRemarkView?.setTextColor(Color.parseColor("#333333"))
            dividerView?.setImageResource(R.drawable.end_book_recommend_divider)
            youMightLikeView?.setTextColor(Color.parseColor("#333333"))
            currentBookRecommendView?.setTextColor(Color.parseColor("#c29d65"))
            currentBookRecommendView?.setBackgroundResource(R.drawable.end_book_recommend_current_book_recommend_bg)
            currentBookNameView?.setTextColor(Color.parseColor("#333333"))
            currentChapterNameView?.setTextColor(Color.parseColor("#333333"))
            currentChapterContentView?.setTextColor(Color.parseColor("#333333"))
            operateGroupView?.setBackgroundColor(Color.parseColor("#ffffff"))
            startReadBtn?.setTextColor(Color.parseColor("#ffffff"))
            startReadBtn?.setBackgroundResource(R.drawable.book_detail_read_book_btn_bg)
            addToBookshelfBtn?.setImageResource(R.drawable.book_detail_add_to_bookshelf_icon)
        }

        backBtn?.setOnClickListener(this@EndBookRecommendActivity)
        // Starting state matches the below-threshold branch of `updateToolbarState`: hidden title,
        // bookshelf button shown, switch button hidden.
        titleView?.alpha = 0f
        gotoBookshelfBtn?.setOnClickListener(this@EndBookRecommendActivity)
        gotoBookshelfBtn?.visibility = View.VISIBLE
        switchBookBtn?.setOnClickListener(this@EndBookRecommendActivity)
        switchBookBtn?.visibility = View.GONE
        scrollView?.setOnScrollChangeListener { _, _, _, _, _ ->
            onScrollChanged()
        }

        bookListAdapter.setOnItemClickListener(object :
            EndBookRecommendBookListAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: EndBookRecommendBookListAdapter,
                view: View,
                position: Int
            ) {
                try {
                    // A null item returns from `onItemClick` itself, so the pager does not move
                    // either.
                    val info = bookListAdapter.getItem(position) ?: return

                    // The click is reported only when the item has a non-blank tracking position.
                    info.cdTrackPosition.takeIf { !it.isNullOrBlank() }?.let {
                        SensorsDataHelper.reportCDClick(info.cdTrackPosition)
                    }
                } catch (e: Throwable) {
                }

                //用户主动点击，允许动画滚动
                bookViewPager?.setCurrentItem(position, true)
            }
        })
        bookViewPager?.let { viewPager ->
            viewPager.adapter = bookListAdapter
            // Places every card relative to the centre one: the centre card is full size, and the
            // others shrink to `minScale` toward the centre and get dimmer with a stronger shadow.
            // Worked example with page width P and card width w: the card's net offset from where
            // its page would sit is `0.5w-0.5P` at position 0, `1.5w-0.5P` at 1 and `2.25w-0.5P`
            // at 2. Neighbours are therefore one full card width apart, and cards further out are
            // packed by their scaled width of 0.75w.
            viewPager.setPageTransformer(object : ViewPager2.PageTransformer {
                override fun transformPage(view: View, position: Float) {
                    try {
                        // The adapter stores its view holder as a tag on each page; pages without
                        // one are left untransformed.
                        val holder = view.getTag(R.id.view_tag_end_book_recommend_view_holder)
                                as? EndBookRecommendBookListAdapter.EndBookRecommendBookListViewHolder
                                ?: return

                        val parentView = view.parent as View

                        val parentWidth: Int
                        if (parentView.width > 0) { //view可能未初始化
                            parentWidth = parentView.width  //父layout宽高
                        } else {
                            parentWidth =
                                DisplayUtil.getScreenWidth(view.context.applicationContext)//获取屏幕宽度
                        }
                        // Pivot at the top edge, so scaling shrinks the card downward and keeps
                        // tops aligned.
                        holder.cardView.pivotY = 0f

                        val minScale = 0.75f
                        // Scale falls linearly from 1 at position 0 to 0.75 at |position| 1 and
                        // stays 0.75 beyond, e.g. position 0.4 gives `1-0.4*0.25=0.9`.
                        val maxSmallRate = if (abs(position) > 1) {
                            minScale
                        } else {
                            1 - abs(position) * (1 - minScale)
                        }
                        val smallRatePage = min(1f, maxSmallRate)
                        holder.cardView.scaleY = smallRatePage

                        // The pivot moves from the left edge (position ≥0.5) to the right edge
                        // (position ≤-0.5), so side cards shrink toward the centre card; at 0 it
                        // is the card's middle.
                        val offsetXCard =
                            MathUtils.clamp(0.5f - position, 0f, 1f) * holder.cardView.width
                        holder.cardView.pivotX = offsetXCard
                        holder.cardView.scaleX = smallRatePage
                        // 位置方向：左侧为-1，右侧为1
                        val direction = if (position == 0f) 1f else abs(position) / position
                        // Extra shift for pages more than one step away, e.g. position 2 gives
                        // `w*0.25*1*1=0.25w`; it is discarded when |position| ≤1.
                        val offsetTranXCard =
                            holder.cardView.width * (1 - minScale) * (abs(position) - 1) * direction
                        val normalOffsetTranXCard =
                            0f.takeIf { abs(position) <= 1 } ?: offsetTranXCard
                        // The page's own offset `P*position` is cancelled by `translationX` and
                        // replaced with a slot measured in card widths around the centre; at 0
                        // this gives `P/2-w/2`, so `translationX` is `w/2-P/2`.
                        val pageOffset =
                            parentWidth * position + parentWidth / 2 - ((position - 0.5f) * holder.cardView.width + holder.cardView.width) + normalOffsetTranXCard
                        view.translationX = -pageOffset

                        // Alpha is 1 at the centre and floors at 0.75 once |position| reaches
                        // 0.25.
                        holder.cardView.alpha = MathUtils.clamp(
                            1f - abs(position),
                            minScale,
                            1f
                        )
                        // Shadow alpha equals |position| capped at 1: 0 on the centre card, fully
                        // opaque from one step away.
                        holder.shadowView.alpha = (1 - MathUtils.clamp(1f - abs(position), 0f, 1f))
                    } catch (e: Exception) {
                    }
                }
            })
            viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Keeps up to five pages on each side bound, so the transformer can lay out the
            // visible side cards.
            viewPager.offscreenPageLimit = 5
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Saved before any new content arrives, so switching books keeps the reader at
                    // the same scroll depth.
                    savedScrollY = scrollView?.scrollY ?: 0

                    // The delayed call reads the pager's `currentItem` when it runs rather than
                    // `position`, so rapid swipes all resolve to the latest page.
                    bookViewPager?.postDelayed({
                        updateCurrentBook()
                    }, 300)
                }
            })
        }
        // The bottom action bar appears only when `updateToolbarState` decides the page is
        // scrolled far enough.
        operateGroupView?.visibility = View.GONE
        startReadBtn?.setOnClickListener(this@EndBookRecommendActivity)
        addToBookshelfBtn?.setOnClickListener(this@EndBookRecommendActivity)
    }

    /**
     * `currentBookInfo` is assigned even when null, so a null item clears the selection that the
     * shelf button and chapter results rely on.
     */
    private fun updateCurrentBook() {
        val bookInfo = bookListAdapter.getItem(bookViewPager?.currentItem ?: 0)
        currentBookInfo = bookInfo

        if (bookInfo == null) return

        restoreScrollOnPreDraw()

        titleView?.text = bookInfo.bookName

        currentBookRecommendView?.text = bookInfo.introduce
        currentBookNameView?.text = bookInfo.bookName

        // 第5个字符为空格时，去掉前5个字符
        var chapterName = bookInfo.chapterName
        // Only names longer than five characters are checked; if the fifth character is a space,
        // the first five are dropped, e.g. "ab12 Intro" becomes "Intro".
        if (chapterName.length > 5 && chapterName.substring(0, 5)[4] == ' ') {
            chapterName = chapterName.substring(5)
        }
        currentChapterNameView?.text = chapterName.trim()

        // The old book's text is cleared until the preview for this book arrives through
        // `chapterParsedData`.
        currentChapterContentView?.text = ""
        refreshAddToShelfVisibility()

        viewModel.loadPreviewPage(bookInfo.bookId, bookInfo.firstChapterUrl)

        SensorsDataHelper.reportCDExposure(50100100L, listOf(bookInfo.cdTrackPosition))
    }

    /**
     * One-shot listener: it removes itself, scrolls to `savedScrollY` and returns false to cancel
     * that frame, so the old position is never drawn. `NestedScrollView.scrollTo` clamps to the
     * content range, so shorter content ends at the bottom.
     */
    private fun restoreScrollOnPreDraw() {
        scrollView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)
                scrollView?.scrollTo(scrollView?.scrollX ?: 0, savedScrollY)
                return false
            }
        })
    }

    /**
     * Two cases give the scrolled state: reaching the very bottom, or passing `toolbarThreshold`.
     * Example: content bottom 3000, view height 2000 and `scrollY` 1000 give diff 0, so the
     * scrolled state applies even below the threshold.
     */
    private fun updateToolbarState() {
        val scrollView = scrollView ?: return
        // The last child is taken as the scroll content whose bottom marks the end of the page.
        val contentView = scrollView.getChildAt(scrollView.childCount - 1)
        if (contentView != null) {
            val contentHeight = contentView.bottom
            val scrollViewHeight = scrollView.height
            val diff = (contentHeight - (scrollViewHeight + scrollView.scrollY))

            if (diff == 0) {
                titleView?.alpha = 1f
                gotoBookshelfBtn?.visibility = View.GONE
                switchBookBtn?.visibility = View.VISIBLE
                operateGroupView?.visibility = View.VISIBLE
                return
            }
        }

        val offsetY = scrollView.scrollY
        if (offsetY < toolbarThreshold) {
            titleView?.alpha = 0f
            gotoBookshelfBtn?.visibility = View.VISIBLE
            switchBookBtn?.visibility = View.GONE
            operateGroupView?.visibility = View.GONE
        } else {
            titleView?.alpha = 1f
            gotoBookshelfBtn?.visibility = View.GONE
            switchBookBtn?.visibility = View.VISIBLE
            operateGroupView?.visibility = View.VISIBLE
        }
    }

    //换一本
    private fun scrollToYouMightLike() {
        // Scrolls so the "you might like" label's top sits at the top of the viewport.
        scrollView?.scrollTo(0, youMightLikeView?.top ?: 0)
    }

    private fun onScrollChanged() {
        updateToolbarState()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backBtn -> {
                finish()
            }

            R.id.gotoBookshelfBtn -> {
                MainActivity.openBookshelf(this@EndBookRecommendActivity)
                SensorsDataHelper.reportCDClickPosition(50100300L)
            }

            // `setCurrentItem` fires `onPageSelected` at once, which stores the current `scrollY`.
            // Assigning `savedScrollY` afterwards overrides it, so the new book's content is
            // restored at the label instead.
            R.id.switchBookBtn -> {
                val nextItem = (bookViewPager?.currentItem ?: 0) + 1
                bookViewPager?.setCurrentItem(nextItem, false)

                savedScrollY = youMightLikeView?.top ?: 0

                scrollView?.post {
                    scrollToYouMightLike()
                }
            }

            R.id.startReadBtn -> {
                //打开阅读界面
                currentBookInfo?.let { bookInfo ->
                    NdActionUtil.handleAction(this@EndBookRecommendActivity, bookInfo.readOnlineHref)
                    SensorsDataHelper.reportCDClickPosition(50100200L)
                }
            }

            R.id.addToBookshelfBtn -> {
                currentBookInfo?.let { bookInfo ->
                    viewModel.addBook(bookInfo.bookId, "1")

                    val positionContext = HashMap<String,Any>().apply {
                        put("position", 50100400L)
                        put("serial", bookInfo.bookId)
                    }
                    SensorsDataHelper.reportCDClick(positionContext)
                }
            }
        }
        // Runs after every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
