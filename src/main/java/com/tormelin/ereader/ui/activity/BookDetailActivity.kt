/*
 * Shows details for one or more books in a horizontal cover banner, where swiping to a page loads
 * that book's details. Each page change sets currentPosition and calls loadCurrentBook. A cache
 * miss shows the placeholder and asks the view model for the detail. Results arrive through the
 * LiveData observers, are cached in bookDetailMap by book id, and loadCurrentBook runs again to
 * fill the content views. Bookshelf and reading state are kept per book id in two maps and drawn
 * by updateBookshelfButtons. Click handlers, purchases and reports act on the bookDetail field,
 * which always holds whatever loadCurrentBook last rendered.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.component.http.CDHttpException
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.base.Result2
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.core.util.DisplayUtil
import com.tormelin.ereader.core.util.GsonUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.core.widget.SimpleProgressDialog
import com.tormelin.ereader.model.BookDetail
import com.tormelin.ereader.model.BookDetailBannerItem
import com.tormelin.ereader.model.BookDetailContent
import com.tormelin.ereader.model.BookshelfBook
import com.tormelin.ereader.model.FullBook
import com.tormelin.ereader.model.LocalBookStatus
import com.tormelin.ereader.model.LocalReportCommentResult
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.repository.UserRepository
import com.tormelin.ereader.ui.adapter.BookDetailBannerAdapter
import com.tormelin.ereader.ui.adapter.BookDetailTagListAdapter
import com.tormelin.ereader.ui.adapter.CommentListAdapter
import com.tormelin.ereader.ui.dialog.MessageDialog
import com.tormelin.ereader.ui.fragment.BulkBuyDialogFragment
import com.tormelin.ereader.util.BookListCodec
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader.viewmodel.BookDetailViewModel
import com.tormelin.ereader.widget.ScaleInAndAlphaTransformer
import com.tormelin.ereader3.ru.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zhpan.bannerview.BannerViewPager

/**
 * 书籍详情
 */
class BookDetailActivity : BaseBusActivity(), View.OnClickListener, BulkBuyDialogFragment.BulkBuyListener {

    /**
     * Builds the launch intent for this screen; the book list travels as one encoded string extra
     * plus the selected index.
     */
    companion object Launcher {

        /**
         * 将展示给定的 [bookList] 书籍，并默认选中 [selectedPosition] 位置的书籍
         * @param bookList 如果只有一本，进入详情页后就无法滚动到其他书籍，只能查看这一本书
         */
        fun start(context: Context?, bookList: List<BookDetailBannerItem>, selectedPosition: Int) {
            // A null context or an empty list makes the call do nothing, so the screen is never
            // opened without at least one book.
            if (context == null || bookList.isEmpty()) {
                return
            }
            // The list is encoded with BookListCodec under the "bookDetail" key, and doOnCreated
            // decodes it with BookListCodec.decode.
            val jsonBookList = BookListCodec.encode(bookList, "bookDetail")
            context.startActivity(Intent(context, BookDetailActivity::class.java).apply {
                putExtra(EXTRA_BOOK_LIST, jsonBookList)
                putExtra(EXTRA_BOOK_LIST_SELECTED_POSITION, selectedPosition)
            })
        }

        /**
         * Wraps a single id and optional cover URL in a one-item list at index 0; a blank id opens
         * nothing.
         */
        fun startWithBook(context: Context?, bookId: String, bookCoverUrl: String = "") {
            if (context == null || bookId.isBlank()) {
                return
            }
            start(context, arrayListOf(BookDetailBannerItem(bookId, bookCoverUrl)), 0)
        }

        private const val EXTRA_BOOK_LIST = "bookList"
        private const val EXTRA_BOOK_LIST_SELECTED_POSITION = "bookListSelectedPosition"
    }

    /**
     * Created on first access, which happens in observeViewModel when the observers are
     * registered.
     */
    private val viewModel by lazy {
        getViewModel(BookDetailViewModel::class.java)
    }

    private val tagAdapter = BookDetailTagListAdapter()
    private val commentAdapter = CommentListAdapter()

    /**
     * One dialog is shared by the full-book purchase flow; it is shown before buyFullBook and
     * dismissed in onBuyResult on both the loading and error branches.
     */
    private val progressDialog by lazy {
        SimpleProgressDialog(this)
    }

    /**
     * Created the first time a full-book purchase is tapped and reused afterwards, so only one
     * such dialog exists per screen.
     */
    private var purchaseDialog: MessageDialog? = null

    private lateinit var addToBookshelfBtn: ImageView
    private lateinit var startReadBtn: TextView
    private lateinit var placeholderView: View

    private lateinit var viewAllCommentView: TextView
    private lateinit var commentRecyclerView: RecyclerView
    private lateinit var writeBookCommentView: TextView
    private lateinit var commentCountView: TextView
    private lateinit var tagRecyclerView: RecyclerView
    private lateinit var tagGroupView: View
    private lateinit var latestChapterUpdateView: TextView
    private lateinit var latestChapterView: TextView
    private lateinit var descExpandView: ImageView
    private lateinit var descView: TextView
    private lateinit var vipSubTitleView: TextView
    private lateinit var vipTitleView: TextView
    private lateinit var vipInfoView: View
    private lateinit var wordCountView: TextView
    private lateinit var readingCountView: TextView
    private lateinit var bookStarView: AppCompatRatingBar
    private lateinit var scoreView: TextView
    private lateinit var additionalDetailGroupView: View
    private lateinit var categoryView: TextView
    private lateinit var authorView: TextView
    private lateinit var nameView: TextView
    private lateinit var contentView: View
    private lateinit var bannerView: BannerViewPager<BookDetailBannerItem>
    private lateinit var scrollView: NestedScrollView
    private lateinit var toolbarBuyTipView: TextView
    private lateinit var titleView: TextView

    /**
     * Index into bookList of the book being shown. It is clamped in doOnCreated and updated by the
     * banner's page callbacks.
     */
    private var currentPosition: Int = 0
    /**
     * Replaced in doOnCreated by the decoded intent list; banner page positions map one-to-one
     * onto this list because looping is turned off.
     */
    private var bookList = ArrayList<BookDetailBannerItem>()

    /**
     * Caches the loaded detail for each book id, so swiping back to a book renders it at once
     * without another request.
     */
    private var bookDetailMap = HashMap<String, BookDetail>()
    /**
     * Missing entries count as not in the bookshelf, because updateBookshelfButtons reads them
     * with a false default.
     */
    private var inBookshelfMap = HashMap<String, Boolean>()
    /**
     * Missing entries count as never read, so the read button shows the start label until a status
     * arrives.
     */
    private var hasReadRecordMap = HashMap<String, Boolean>()

    // 当前位置没有书籍时使用的占位数据
    private val emptyItem = BookDetailBannerItem()

    /**
     * Detail of the book currently shown. Before its data loads it holds only the id and cover, so
     * click handlers still act on the right book id.
     */
    private var bookDetail = BookDetail()

    /**
     * Scroll distance in pixels over which the toolbar title fades in; it is computed once from
     * 217dp with the application context.
     */
    private val titleFadeHeightPx = DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 217f)

    /**
     * Handles the outcome of reportComment. Any non-blank message is shown as a toast, and on
     * success the reported row is removed.
     */
    private fun onReportCommentResult(result: LocalReportCommentResult) {
        if (!result.message.isNullOrBlank()) {
            ToastUtil.showToast(this, result.message)
        }
        // The position was captured when the dislike was tapped, so it is bounds-checked against
        // the current item count before removal, since the list may have been reloaded meanwhile.
        if (result.success && result.position in 0 until commentAdapter.itemCount) {
            commentAdapter.remove(result.position)
        }
    }

    override fun initImmersionBar() {
        setupCommonImmersionBar()
    }

    override fun getLayoutResId(): Int  = R.layout.activity_book_detail

    /**
     * Reads and validates the intent data, builds the views, registers observers and fills the
     * banner before any book is loaded.
     */
    override fun doOnCreated(savedInstanceState: Bundle?) {

        val bookListJson = intent?.getStringExtra(EXTRA_BOOK_LIST)
        // Without a book list there is nothing to show, so the screen closes at once.
        if (bookListJson.isNullOrEmpty()) {
            finish()
            return
        }
        val bookList = BookListCodec.decode(bookListJson) as ArrayList<BookDetailBannerItem>?
        if (bookList.isNullOrEmpty()) {
            finish()
            return
        }
        this.bookList = bookList

        // Clamps the selected index into the list, e.g. with 3 books an index of 5 becomes 2, and
        // -1 becomes 0.
        currentPosition = intent?.getIntExtra(EXTRA_BOOK_LIST_SELECTED_POSITION, 0) ?: 0
        if (currentPosition >= this.bookList.size) {
            currentPosition = this.bookList.size - 1
        } else if (currentPosition < 0) {
            currentPosition = 0
        }
        // Views must be found and observers registered before the banner is filled, because
        // selecting a page calls loadCurrentBook, which writes to those views.
        initViews()
        observeViewModel()
        bannerView.create(this.bookList)

        // With several books and the first one selected, the book is loaded directly. Otherwise
        // the banner is moved to the index, and loading is left to the onPageSelected callback
        // registered in initViews.
        if (this.bookList.size > 1 && currentPosition == 0) {
            loadCurrentBook()
        } else {
            bannerView.setCurrentItem(currentPosition, false)
        }
    }

    /**
     * Each observer is tied to this activity's lifecycle, so callbacks only arrive while the
     * activity is at least started. The comment-changed event carries a book id and triggers a
     * reload of that book.
     */
    private fun observeViewModel() {
        viewModel.bookDetailLiveData().observe(this, ::onBookDetailResult)
        viewModel.bookStatusLiveData().observe(this, ::onBookStatusChanged)
        viewModel.bookshelfLiveData().observe(this, ::onBookshelfLoaded)
        viewModel.addToBookshelfLiveData().observe(this, ::onAddToBookshelf)
        viewModel.openReadLiveData().observe(this, ::openReadBook)
        LiveEventBus.get<String>("commentChanged").observe(this, ::onCommentChanged)
        viewModel.buyLiveData().observe(this, ::onBuyResult)
        viewModel.bulkBuyLiveData().observe(this, ::showBulkBuyDialog)
        viewModel.reportLiveData().observe(this, ::onReportCommentResult)
    }

    /**
     * Redraws the two bottom buttons from the per-book maps for the current book only. Status for
     * other books is stored but not drawn until their page is selected.
     */
    private fun updateBookshelfButtons() {
        val item = bookList.getOrNull(currentPosition) ?: return
        if (item.bookId.isNullOrBlank()) {
            return
        }
        if (hasReadRecordMap[item.bookId] ?: false) {
            startReadBtn.setText(R.string.continue_read)
        } else {
            startReadBtn.setText(R.string.start_read)
        }
        if (inBookshelfMap[item.bookId] ?: false) {
            addToBookshelfBtn.isVisible = false
        } else {
            addToBookshelfBtn.isVisible = true
        }
    }

    /**
     * Stores the queried status under its own book id before redrawing. A late answer for a book
     * swiped away from therefore updates the maps without changing the visible buttons.
     */
    private fun onBookStatusChanged(status: LocalBookStatus) {
        inBookshelfMap[status.bookId] = status.inBookshelf
        hasReadRecordMap[status.bookId] = status.hasReadRecord
        updateBookshelfButtons()
    }

    /**
     * Renders the book at currentPosition. When its detail is not cached yet, it shows the
     * placeholder and requests it, and onBookDetailResult calls this method again once the detail
     * arrives. Its status is queried on every call, so the buttons stay current after each swipe.
     */
    private fun loadCurrentBook() {
        val item = bookList.getOrNull(currentPosition) ?: emptyItem
        viewModel.queryBookStatus(item.bookId)
        when (val bookDetail = bookDetailMap[item.bookId]) {
            null -> {
                // fake data
                this.bookDetail = BookDetail(
                    content = BookDetailContent(
                        bookId = item.bookId,
                        coverUrl = item.bookCoverUrl
                    )
                )
                // The content is hidden and the placeholder shown until the detail arrives, so
                // values from the previous book are never shown under the new cover.
                contentView.isVisible = false
                placeholderView.isVisible = true
                toolbarBuyTipView.isVisible = false
                viewModel.loadBookDetail(item.bookId)
            }
            else -> {
                this.bookDetail = bookDetail
                placeholderView.isVisible = false
                contentView.isVisible = true

                // The cached detail's bookshelf flag overwrites the map entry. onAddToBookshelf
                // therefore updates the cached detail as well, so this line does not turn the add
                // button back on.
                inBookshelfMap[this.bookDetail.content.bookId] = bookDetail.hasInBookshelf
                updateBookshelfButtons()

                // When the banner item had no cover URL but the detail does, the URL is copied
                // into the item and only that page is redrawn.
                if (item.bookCoverUrl.isNullOrBlank() && !bookDetail.content.coverUrl.isNullOrBlank()) {
                    item.bookCoverUrl = bookDetail.content.coverUrl
                    bannerView.adapter.notifyItemChanged(currentPosition)
                }

                titleView.text = bookDetail.content.name
                if (bookDetail.content.prompt.isNullOrBlank()) {
                    toolbarBuyTipView.isVisible = false
                } else {
                    toolbarBuyTipView.isVisible = true
                    toolbarBuyTipView.text = bookDetail.content.prompt
                }

                nameView.text = bookDetail.content.name
                authorView.text = getString(R.string.book_author_with_placeholder, bookDetail.content.author)
                categoryView.text = getString(R.string.book_category_with_placeholder, bookDetail.content.category)
                scoreView.text = bookDetail.content.score
                // A score such as "4.5" gives 4.5 stars; text that does not parse as a number
                // gives zero stars instead of an exception.
                try {
                    bookStarView.rating = bookDetail.content.score.toFloat()
                } catch (e: Exception) {
                    bookStarView.rating = 0f
                }

                readingCountView.text = "${bookDetail.content.readNum} ${getString(R.string.book_reading_count_hint)}"
                wordCountView.text = bookDetail.content.wordCount
                // Coin-shop users never see the VIP banner. For other users it is shown only when
                // they are not VIP and both a title and an action string are present.
                if (UserManager.getUser()?.isCoinShopUser == true) {
                    vipInfoView.isVisible = false
                } else {
                    bookDetail.vipBanner?.let {
                        if (!it.isVip && !it.title.isNullOrBlank() && !it.ndActionStr.isNullOrBlank()) {
                            vipInfoView.setOnClickListener(this)
                            vipInfoView.isVisible = true
                            vipTitleView.text = it.title
                            vipSubTitleView.text = it.subTitle
                        } else {
                            vipInfoView.isVisible = false
                        }
                    }
                }

                // maxLines is reset to unlimited before the text is set, so the pre-draw check
                // below measures the full text, not the limit left over from the previous book.
                descView.maxLines = Integer.MAX_VALUE
                descView.text = bookDetail.content.introduce
                if (bookDetail.content.introduce.isNullOrBlank()) {
                    // nothing to do
                } else {
                    // Runs once before the next draw, when the line count is known. Returning
                    // false cancels that frame, so the collapsed or expanded state is drawn in the
                    // same pass and the full text never flashes.
                    descView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // For example, a 5-line introduction is cut to 3 lines with the expand
                            // icon unless it was expanded earlier. The flag lives on the cached
                            // content, so each book keeps its own state.
                            if (descView.lineCount > 3) {
                                descExpandView.isVisible = true
                                if (bookDetail.content.descExpanded) {
                                    descView.maxLines = Integer.MAX_VALUE
                                    descExpandView.setImageResource(R.drawable.book_detail_desc_shrink_icon)
                                } else {
                                    descView.maxLines = 3
                                    descExpandView.setImageResource(R.drawable.book_detail_desc_expand_icon)
                                }
                                // The description is clickable only when it exceeds 3 lines;
                                // shorter text gets no click listener and no icon.
                                descView.setOnClickListener(this@BookDetailActivity)
                            } else {
                                descView.maxLines = Integer.MAX_VALUE
                                descExpandView.isVisible = false
                                descView.setOnClickListener(null)
                            }
                            descView.viewTreeObserver.removeOnPreDrawListener(this)
                            return false
                        }
                    })
                }

                latestChapterView.text = bookDetail.content.latestChapter
                latestChapterUpdateView.text = bookDetail.content.update
                tagAdapter.setNewData(bookDetail.content.tagInfoList)
                tagGroupView.isVisible = !bookDetail.content.tagInfoList.isNullOrEmpty()

                // The header shows the server's total comment count, while the list shows at most
                // five comments. For example, with 8 comments only the first five appear and the
                // link to all comments is shown.
                commentCountView.text = getString(R.string.comment_count_placeholder, "${bookDetail.commentCount}")
                // The empty view was hidden in initViews and is allowed to appear only now that
                // real comment data has been set.
                commentAdapter.emptyView.isVisible = true
                if (bookDetail.commentList.size > 5) {
                    commentAdapter.setNewData(bookDetail.commentList.subList(0, 5))
                } else {
                    commentAdapter.setNewData(bookDetail.commentList)
                }
                if (bookDetail.commentCount > 5) {
                    viewAllCommentView.isVisible = true
                } else {
                    viewAllCommentView.isVisible = false
                }

                // Builds the exposure report as a JSON map; the index is 1-based, so the first
                // banner page reports 1.
                val param = HashMap<String, Any>()
                param["position"] = 60000000L
                param["index"] = currentPosition + 1
                param["type"] = 1
                param["serial"] = bookDetail.content.bookId
                SensorsDataHelper.reportCDExposure(positionId = 60000000, extendMap = arrayListOf(GsonUtil.toJsonStr(param)))
            }
        }
    }

    private fun onCommentChanged(value: String) {
        viewModel.loadBookDetail(value)
    }

    /**
     * The loaded bookshelf replaces the whole map. Books not in the list lose their entry and so
     * read as not in the bookshelf.
     */
    private fun onBookshelfLoaded(list: ArrayList<BookshelfBook>) {
        inBookshelfMap.clear()
        list.forEach {
            inBookshelfMap[it.bookId] = true
        }
        updateBookshelfButtons()
    }

    /**
     * Only Loading results that carry a response update the screen. The detail is cached under its
     * own id and the current book is redrawn, which fills the page only if the loaded book is the
     * one now selected.
     */
    private fun onBookDetailResult(result: Result2<BookDetail>) {
        when (result) {
            is Result2.Success -> {
                // nothing to do
            }
            is Result2.Loading -> {
                result.response?.let { bookDetail ->
                    bookDetailMap[bookDetail.content.bookId] = bookDetail
                    loadCurrentBook()
                }
            }
            is Result2.Error -> {

            }
        }
    }

    /**
     * Finds every view and attaches listeners. doOnCreated calls it once before the banner is
     * created; every lateinit field used elsewhere is assigned here.
     */
    private fun initViews() {
        findViewById<View>(R.id.backBtn).setOnClickListener(this)
        titleView = findViewById(R.id.titleView)
        titleView.alpha = 0f

        findViewById<View>(R.id.toolbarBuyView).setOnClickListener(this)
        toolbarBuyTipView = findViewById(R.id.toolbarBuyTipView)
        toolbarBuyTipView.isVisible = false

        scrollView = findViewById(R.id.scrollView)
        // The title fades in linearly with scrolling. For example, halfway through
        // titleFadeHeightPx the alpha is 0.5, and from there on it stays fully opaque.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY < titleFadeHeightPx) {
                titleView.alpha = scrollY * 1f / titleFadeHeightPx
            } else {
                titleView.alpha = 1f
            }
        }

        bannerView = findViewById(R.id.bannerView)
        bannerView.let {
            it.setAdapter(BookDetailBannerAdapter())
            it.setLifecycleRegistry(lifecycle)
            it.setPageStyle(8, 0.7f)
            it.setScrollDuration(800)
            it.setRevealWidth(DisplayUtil.dp2pxInt(this, 90f))
            // Every page selection, whether by swipe, tap or setCurrentItem, goes through this
            // callback, which keeps currentPosition and the rendered book in step.
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    loadCurrentBook()
                }
            })
            // Looping is off, so the adapter positions passed to the callbacks are direct indices
            // into bookList.
            it.setCanLoop(false)
            it.disallowParentInterceptDownEvent(true)
            it.setIndicatorVisibility(View.GONE)
            // Tapping a neighbouring cover scrolls it to the centre with animation, and the page
            // callback then loads it; tapping the centred cover does nothing.
            it.setOnPageClickListener { _, position ->
                if (currentPosition != position) {
                    currentPosition = position
                    bannerView.setCurrentItem(currentPosition, true)
                }
            }
            it.setPageTransformer(ScaleInAndAlphaTransformer(0.7f, 0.5f))
        }

        contentView = findViewById(R.id.bookDetailContentView)
        nameView = findViewById(R.id.bookNameView)
        authorView = findViewById(R.id.bookAuthorView)
        categoryView = findViewById(R.id.bookCategoryView)
        additionalDetailGroupView = findViewById(R.id.additionalDetailGroupView)
        scoreView = findViewById(R.id.bookScoreView)
        bookStarView = findViewById(R.id.bookStarView)
        readingCountView = findViewById(R.id.bookReadingCountView)
        wordCountView = findViewById(R.id.bookWordCountValueView)
        vipInfoView = findViewById(R.id.vipInfoView)
        vipInfoView.setOnClickListener(this)
        vipTitleView = findViewById(R.id.vipTitleView)
        vipSubTitleView = findViewById(R.id.vipSubTitleView)
        descView = findViewById(R.id.bookDescView)
        descExpandView = findViewById(R.id.bookDescExpandView)
        findViewById<View>(R.id.bookLatestChapterContainer).setOnClickListener(this)
        latestChapterView = findViewById(R.id.bookLatestChapterView)
        latestChapterUpdateView = findViewById(R.id.bookLatestChapterUpdateView)

        tagGroupView = findViewById(R.id.tagGroupView)
        tagRecyclerView = findViewById(R.id.tagRecyclerView)
        // Each tag carries an action URL, which NdActionUtil handles with this activity as the
        // context.
        tagAdapter.setOnItemClickListener { _, _, position ->
            val tag = tagAdapter.getItem(position) ?: return@setOnItemClickListener
            NdActionUtil.handleAction(this, tag.actionUrl)
        }
        tagRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tagRecyclerView.adapter = tagAdapter

        commentCountView = findViewById(R.id.commentCountView)

        writeBookCommentView = findViewById(R.id.writeBookCommentView)
        writeBookCommentView.setOnClickListener(this)
        commentRecyclerView = findViewById(R.id.commentRecyclerView)

        // Inflated against the list's parent so its layout parameters resolve; it is hidden until
        // loadCurrentBook shows it with real data.
        val emptyView = layoutInflater.inflate(R.layout.comment_list_empty_view, commentRecyclerView.parent as ViewGroup, false)
        commentAdapter.let {
            it.setHeaderAndEmpty(true)
            it.setEmptyView(emptyView)
            it.emptyView.isVisible = false
            // Opens the reply list for the tapped comment, using the current book's id and the
            // comment's id at that adapter position.
            it.setOnItemClickListener { _, _, position ->
                val item = bookList.getOrNull(currentPosition) ?: return@setOnItemClickListener
                CommentReplyListActivity.start(
                    this,
                    bookId = item.bookId,
                    bookCommentRemoteId = commentAdapter.data[position].commentId
                )
            }
            it.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    // The dislike button reports the comment together with its adapter position,
                    // which onReportCommentResult later uses to remove the row.
                    R.id.dislikeView -> {
                        val comment = commentAdapter.getItem(position) ?: return@setOnItemChildClickListener
                        viewModel.reportComment(comment.commentId, position)
                    }
                }
            }
        }
        commentRecyclerView.adapter = commentAdapter

        viewAllCommentView = findViewById(R.id.viewAllCommentView)
        viewAllCommentView.setOnClickListener(this)

        placeholderView = findViewById(R.id.bookDetailPlaceholderView)
        startReadBtn = findViewById(R.id.startReadBtn)
        startReadBtn.setOnClickListener(this)
        addToBookshelfBtn = findViewById(R.id.addToBookshelfBtn)
        addToBookshelfBtn.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Each exit from this method, including the two early returns, calls trackViewOnClick, so
        // every click is passed to the analytics helper once.
        when (v.id) {
            R.id.backBtn -> {
                finish()
            }
            R.id.vipInfoView -> {
                // The VIP action runs only when the current detail has a non-blank action string.
                bookDetail.vipBanner?.let {
                    if (!it.ndActionStr.isNullOrBlank()) {
                        NdActionUtil.handleAction(this, it.ndActionStr)
                    }
                }
            }
            R.id.bookLatestChapterContainer -> {

                SensorsDataHelper.reportCDClickPosition(60020000)

                // Opens the chapter list preselected at the latest chapter; all values come from
                // bookDetail, which may hold only the id and cover while loading.
                ChapterListActivity.start(this,
                        bookId = bookDetail.content.bookId,
                        bookName = bookDetail.content.name,
                        authorName = bookDetail.content.author,
                        bookCoverUrl = bookDetail.content.coverUrl,
                        selectedIndex = bookDetail.content.latestChapterIndex)
            }
            R.id.bookDescView -> {
                // Flips the line limit and icon, then flips the flag on the cached content, so the
                // pre-draw check restores the same state when the book is shown again.
                if (bookDetail.content.descExpanded) {
                    descView.maxLines = 3
                    descExpandView.setImageResource(R.drawable.book_detail_desc_expand_icon)
                } else {
                    descView.maxLines = Integer.MAX_VALUE
                    descExpandView.setImageResource(R.drawable.book_detail_desc_shrink_icon)
                }
                bookDetail.content.descExpanded = !bookDetail.content.descExpanded
            }
            R.id.startReadBtn -> {

                SensorsDataHelper.reportCDClickPosition(60050000)

                viewModel.startRead(bookDetail.content.bookId, bookDetail.content.name)
            }
            R.id.addToBookshelfBtn -> {

                SensorsDataHelper.reportCDClickPosition(60040000)
                viewModel.addToBookshelf(bookDetail.content.bookId, bookDetail.content.chapterId)
            }
            R.id.writeBookCommentView -> {
                val item = bookList.getOrNull(currentPosition)
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                SensorsDataHelper.reportCDClickPosition(60030000)

                // Writing a comment needs a logged-in user; otherwise the user is sent to phone
                // binding instead.
                if (UserRepository.getUserRepository().isLogin) {
                    WriteBookCommentActivity.start(this, item.bookId, "bookDetail")
                } else {
                    BindPhoneActivity.start(this)
                }
            }
            R.id.viewAllCommentView -> {
                val item = bookList.getOrNull(currentPosition)
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                CommentListActivity.start(this, item.bookId)
            }
            R.id.toolbarBuyView -> {
                // The purchase mode of the current book decides the action. Single chapters are
                // bought directly, a full book goes through a confirmation dialog, two modes only
                // show a toast, and any other value opens the payment entrance.
                when (bookDetail.content.isMulti) {
                    1 -> {
                        // 单章购买

                        SensorsDataHelper.reportCDClickPosition(60060000)

                        viewModel.buyChapter(bookDetail.content.bookId, bookDetail.content.chapterId.toString())
                    }
                    2 -> {
                        // 全本购买
                        if (purchaseDialog == null) {
                            purchaseDialog = MessageDialog(this)
                        }
                        val fullBook = FullBook(
                            bookId = bookDetail.content.bookId,
                            bookName = bookDetail.content.name,
                            author = bookDetail.content.author,
                            coverUrl = bookDetail.content.coverUrl,
                            price = bookDetail.content.fullPrice
                        )
                        // Confirming in the dialog shows the progress dialog and starts
                        // buyFullBook; the outcome comes back through onBuyResult.
                        purchaseDialog?.let {
                            it.show()
                            it.setFullBook(fullBook)
                            it.setCallback(object : MessageDialog.PurchaseDialogCallback {
                                override fun onClickPhoneNumberHint() {
                                    PayBizManager.doPayWithEntrance(this@BookDetailActivity, payEntrance = "BookDetail")
                                }

                                override fun onPurchaseButtonClicked() {
                                    progressDialog.show()
                                    viewModel.buyFullBook(fullBook)
                                }
                            })
                        }
                    }
                    3 -> {
                        // 可免费阅读（新书）
                        ToastUtil.showToast(this, R.string.new_user_free_book_tip)
                    }
                    4 -> {
                        // 已购全本
                        ToastUtil.showToast(this, R.string.full_book_has_buyed)
                    }
                    else -> {
                        PayBizManager.doPayWithEntrance(this, payEntrance = "BookDetail")
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The status is queried again on every resume, so returning from the reader or the bookshelf
     * refreshes the read and add buttons.
     */
    override fun onResume() {
        super.onResume()
        val item = bookList.getOrNull(currentPosition)
        if (item != null) {
            viewModel.queryBookStatus(item.bookId)
        }
    }

    /**
     * Fed by the bulk-buy LiveData; a null or empty chapter id shows nothing. The dialog works on
     * the book currently held in bookDetail.
     */
    private fun showBulkBuyDialog(chapterId: String?) {
        if (chapterId.isNullOrEmpty()) {
            return
        }
        BulkBuyDialogFragment.newInstance(bookDetail.content.bookId, chapterId, false)
                .show(supportFragmentManager, "bulkBuyDialogFragmentTag")
    }

    /**
     * Updates both the cached detail and the map, so a later loadCurrentBook for this book keeps
     * the add button hidden.
     */
    private fun onAddToBookshelf(bookId: String) {
        ContactIntentHelper.onAddedToBookshelf()
        bookDetailMap[bookId]?.hasInBookshelf = true
        inBookshelfMap[bookId] = true
        updateBookshelfButtons()
    }

    /**
     * After a bulk purchase the book's detail is requested again, and onBookDetailResult replaces
     * the cached entry and redraws.
     */
    override fun onBulkBuyFinished(bookId: String, autoPurchase: Boolean) {
        viewModel.loadBookDetail(bookId)
    }

    /**
     * Loading results close both purchase dialogs. When they carry a response, they show the
     * server's message or a default success text and reload the bought book.
     */
    private fun onBuyResult(result: Result2<FullBook>) {
        when (result) {
            is Result2.Success -> {
                // nothing to do
            }
            is Result2.Loading -> {
                progressDialog.dismiss()
                purchaseDialog?.dismiss()
                result.response?.let {
                    if (result.message.isNullOrEmpty()) {
                        ToastUtil.showToast(this, R.string.buy_success)
                    } else {
                        ToastUtil.showToast(this, result.message)
                    }
                    viewModel.loadBookDetail(it.bookId)
                }
            }
            is Result2.Error -> {
                // Only the progress dialog is closed on error, so the purchase dialog stays open
                // for another try. A CDHttpException with code 10011 additionally opens the
                // payment entrance.
                progressDialog.dismiss()
                result.error?.let {
                    if (it.message.isNullOrBlank()) {
                        // nothing to do
                    } else {
                        ToastUtil.showToast(this, it.message!!)
                    }

                    if (it is CDHttpException && it.errorCode == 10011) {
                        PayBizManager.doPayWithEntrance(this, payEntrance = "BookDetail")
                    }
                }
            }
        }
    }

    /**
     * Opens the reader only when the view model delivered a non-null read intention.
     */
    private fun openReadBook(readIntention: ReadIntentionData?) {
        readIntention?.let {
            ReadBookActivity.launch(this, it)
        }
    }

}
