/*
 * Runs a one-to-one customer-service chat screen. It picks the counterpart from intent extras,
 * builds a ConversationViewModel through a factory, and turns user actions into task objects
 * handed to viewModel.execute. Results come back through LiveData observers, which replace the
 * adapter lists and toggle the close-service button, and a LiveEventBus channel triggers reloads
 * of the first page. Sending an image goes from the picture dialog to a permission check, then to
 * the camera or gallery activity, then to onActivityResult, and finally to viewModel.sendImage.
 * The emoji board and the soft keyboard share the input area, and back presses close the board,
 * then the keyboard, before leaving the screen.
 */
package com.tormelin.component.customservice.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.core.CDComponent
import com.tormelin.component.customservice.CDCustomService
import com.tormelin.component.customservice.R
import com.tormelin.component.customservice.db.CustomServiceDbMsg
import com.tormelin.component.customservice.model.CustomServiceUser
import com.tormelin.component.customservice.model.QuickHelpItem
import com.tormelin.component.customservice.util.FilePathResolver
import com.tormelin.component.customservice.util.ImageCacheDirs
import com.tormelin.component.customservice.util.SoftKeyboardHelper
import com.tormelin.component.emoji.EmojiBoard
import com.tormelin.component.emoji.EmojiEditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import permission.PermissionUtil
import java.io.File

/**
 * Acts as the click listener for the toolbar, the input bar and the picture dialog, so every view
 * id is routed through onClick.
 */
class ConversationActivity : BaseConversationActivity(), View.OnClickListener {

    companion object {
        /**
         * One shared Launcher for callers; its internal constructor keeps other modules from
         * creating their own.
         */
        val launcher = Launcher()
    }

    /**
     * Assigned in onCreate after initViews; onBackPressed reads isKeyboardShown from it.
     */
    private lateinit var keyboardHelper: SoftKeyboardHelper
    private lateinit var messageLayoutManager: LinearLayoutManager
    /**
     * These views are looked up in initViews and stay nullable, so every use goes through a safe
     * call and tolerates a layout without that id.
     */
    private var conversationList: RecyclerView? = null
    private var closeServiceView: TextView? = null
    private var quickHelpList: RecyclerView? = null
    private var helpButton: TextView? = null
    private var inputGroup: ViewGroup? = null
    private var selectPicButton: ImageView? = null
    private var inputField: EmojiEditText? = null
    private var switchBoardButton: ImageView? = null
    private var sendButton: TextView? = null
    private var emojiBoard: EmojiBoard? = null

    /**
     * Assigned in onCreate through the factory; every task posted from listeners and observers
     * runs on this instance.
     */
    private lateinit var viewModel: ConversationViewModel
    /**
     * Becomes true on the first onMessagesLoaded call, so the one-time pulls there run once per
     * activity instance.
     */
    private var messagesLoaded = false
    /**
     * Set when an older-page result brings no new rows; after that the scroll listener stops
     * requesting pages.
     */
    private var historyEnd = false
    /**
     * Epoch milliseconds of the last accepted option click; starting at 0 lets the first click
     * always pass.
     */
    private var lastClickTime = 0L
    /**
     * These three are filled only when pictureDialog is first built.
     */
    private var cameraOption: TextView? = null
    private var galleryOption: TextView? = null
    private var closeOption: TextView? = null
    /**
     * Set by takePhoto before the camera starts and read back for request code 11, because the
     * photo is taken from this Uri and not from the returned Intent.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Replaced in onCreate before initViews runs, since initViews reads its nickname and userId.
     */
    private var currentUser: CustomServiceUser = CustomServiceUser()
    private val messageAdapter = MessageAdapter()
    private val quickHelpAdapter = QuickHelpAdapter()

    /**
     * Enables send only while the field is non-empty; text of spaces alone still enables it, but
     * onClick drops blank text. The watcher is removed in onDestroy.
     */
    private val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            sendButton?.isEnabled = s.isNotEmpty()
        }
    }

    /**
     * Built on the first access, which is the first pictureDialog.show(). The three option views
     * use this activity as their listener, so their ids are handled in onClick.
     */
    private val pictureDialog by lazy {
        val dialog = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.cdc_cs_choose_picture_dialog, null)
        cameraOption = dialogView.findViewById(R.id.chooseAvatarFromCameraView)
        cameraOption?.setOnClickListener(this)

        galleryOption = dialogView.findViewById(R.id.chooseAvatarFromGalleryView)
        galleryOption?.setOnClickListener(this)

        closeOption = dialogView.findViewById(R.id.chooseAvatarCloseView)
        closeOption?.setOnClickListener(this)

        dialog.setContentView(dialogView)
        dialog
    }

    /**
     * The order matters here: host check, counterpart, layout, views, keyboard helper, view model,
     * observers, then the first page load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hostUserId = CDComponent.getInstance().userId
        // Without a host user id the screen closes at once, and the return skips all view and
        // view-model setup.
        if (hostUserId.isNullOrBlank()) {
            finish()
            return
        }
        val hostUser = CustomServiceUser(
            CDComponent.getInstance().userId,
            CDComponent.getInstance().userNickname,
            CDComponent.getInstance().userHeadUrl,
            CDComponent.getInstance().userHeadFrameUrl
        )
        // A missing or blank uid extra falls back to the fixed default counterpart, named by a
        // localized string, with empty image URLs.
        val customServiceUserId = intent?.getStringExtra("uid") ?: ""
        val targetUser = if (customServiceUserId.isBlank()) {
            CustomServiceUser("37535164", resources.getString(R.string.cdc_cs_annie), "", "")
        } else {
            val nickname = intent?.getStringExtra("nickname") ?: ""
            val headUrl = intent?.getStringExtra("headUrl") ?: ""
            val headFrameUrl = intent?.getStringExtra("headFrameUrl") ?: ""
            CustomServiceUser(customServiceUserId, nickname, headUrl, headFrameUrl)
        }
        currentUser = targetUser

        setContentView(R.layout.cdc_cs_activity_conversation)

        initViews()

        // The callback receives whether the keyboard is showing. When the keyboard opens while the
        // emoji board is visible, the board is hidden and the toggle icon reset, so the two never
        // stack.
        keyboardHelper = SoftKeyboardHelper(this) {
            if (it && emojiBoard?.visibility == View.VISIBLE) {
                switchBoardButton?.setImageResource(R.drawable.cdc_cs_input_view_emoji)
                emojiBoard?.visibility = View.GONE
            }
        }

        val factory = ConversationViewModelFactory(hostUser, currentUser)
        // The factory passes both users into the view model; ViewModelProvider hands back the same
        // instance for this activity across configuration changes.
        viewModel = ViewModelProvider(this, factory).get(ConversationViewModel::class.java)
        observeViewModel()

        // Only the default counterpart gets the help button and an input hint; any other user gets
        // an empty hint.
        if (targetUser.userId == "37535164") {
            helpButton?.visibility = View.VISIBLE
            inputField?.setHint(R.string.cdc_cs_chat_input_hint)
        } else {
            helpButton?.visibility = View.GONE
            inputField?.hint = ""
        }

        // Loads the first page (false means not an older page); the rows arrive through the
        // loadedMessages observer.
        viewModel.execute(LoadPageTask(false, viewModel))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Code 11 pairs with takePhoto. The Uri is cleared afterwards so a later result cannot
        // send the same capture again.
        if (requestCode == 11) {
            val imageUri = cameraImageUri
            if (imageUri != null) {
                viewModel.sendImage(this, imageUri)
            }
            cameraImageUri = null
        } else if (requestCode == 12) {
            if (data != null && data.data != null) {
                try {
                    // From Q onward the picked Uri is sent as is. Below Q it is first resolved to
                    // a file path and then rewrapped: a FileProvider Uri on N and later, with the
                    // same authority takePhoto uses, and a file Uri before N. A null path sends
                    // nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        viewModel.sendImage(this, data.data!!)
                    } else {
                        val resolvePath = FilePathResolver.resolve(this, data.data!!)
                        if (resolvePath != null) {
                            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    this,
                                    "${packageName}.cdcCsFileProvider",
                                    File(resolvePath)
                                )
                            } else {
                                Uri.fromFile(File(resolvePath))
                            }
                            viewModel.sendImage(this, uri)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure while resolving or sending is only logged; the screen stays open
                    // and nothing is sent.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Back closes the emoji board first, then the soft keyboard, and leaves the screen only when
     * neither is open.
     */
    override fun onBackPressed() {
        if (emojiBoard?.visibility == View.VISIBLE) {
            switchBoardButton?.setImageResource(R.drawable.cdc_cs_input_view_emoji)
            emojiBoard?.visibility = View.GONE
        } else if (keyboardHelper.isKeyboardShown) {
            inputField?.let {
                // A null window token means the field is not attached, so no hide request is made.
                if (it.windowToken != null) {
                    val imm =
                        it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching swallows any error from removing the watcher during teardown.
        runCatching {
            inputField?.removeTextChangedListener(inputWatcher)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.backBtn -> finish()

            R.id.toolbarHelpBtn -> {
                // Opening help is left to the registered service listener; without one the tap
                // does nothing.
                CDCustomService.onCustomServiceListener?.openHelpView()
            }

            R.id.closeServiceBtn -> {
                viewModel.execute(CloseServiceTask(viewModel))
            }

            R.id.selectPicBtn -> pictureDialog.show()

            // Camera capture needs camera and storage permissions. When any is missing they are
            // requested with code 1, and onRequestPermissionsResult resumes with takePhoto once
            // all are granted.
            R.id.chooseAvatarFromCameraView -> {
                pictureDialog.dismiss()

                val permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
                if (PermissionUtil.hasPermissions(this, *permissions)) {
                    takePhoto()
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 1)
                }
            }

            // Gallery picking needs only the storage permissions, requested with code 2.
            R.id.chooseAvatarFromGalleryView -> {
                pictureDialog.dismiss()

                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
                if (PermissionUtil.hasPermissions(this, *permissions)) {
                    pickImageFromGallery()
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 2)
                }
            }

            R.id.chooseAvatarCloseView -> pictureDialog.dismiss()

            // Swaps the emoji board and the keyboard. A visible board is hidden and the field
            // focused with the keyboard shown; otherwise the keyboard is hidden and the board
            // appears 50 ms later, after the hide request.
            R.id.switchBoardBtn -> {
                if (emojiBoard?.visibility == View.VISIBLE) {
                    emojiBoard?.visibility = View.GONE
                    switchBoardButton?.setImageResource(R.drawable.cdc_cs_input_view_emoji)
                    val input = inputField
                    if (input != null) {
                        // The field is made focusable again before requestFocus so the focus and
                        // showSoftInput calls can take effect.
                        input.isFocusable = true
                        input.isFocusableInTouchMode = true
                        input.requestFocus()
                        val imm =
                            input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(input, 0)
                    }
                } else {
                    val input = inputField
                    if (input?.windowToken != null) {
                        val imm =
                            input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(input.windowToken, 0)
                    }

                    Handler().postDelayed({
                        showEmojiBoard()
                    }, 50L)
                }
            }

            R.id.sendBtn -> {
                val text = inputField?.text.toString()
                // Blank text is dropped. The field is cleared before sending, which resets the
                // send button through inputWatcher.
                if (text.isNotBlank()) {
                    inputField?.setText("")
                    viewModel.sendMessage(text)
                }
            }

            else -> {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Codes 1 and 2 pair with the camera and gallery requests in onClick. If any permission is
        // denied, a long toast is shown through the component-wide context.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (PermissionUtil.isAllGranted(*grantResults)) {
                takePhoto()
            } else {
                Toast.makeText(
                    CDComponent.context,
                    R.string.cdc_cs_request_permission_failed,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == 2) {
            if (PermissionUtil.isAllGranted(*grantResults)) {
                pickImageFromGallery()
            } else {
                Toast.makeText(
                    CDComponent.context,
                    R.string.cdc_cs_request_permission_failed,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Writes every capture to the same photo.jpg in the camera cache directory, so each new photo
     * overwrites the last. mkdirs makes sure the directory exists.
     */
    private fun takePhoto() {
        try {
            val cameraDir = ImageCacheDirs.cameraDir(this)
            File(cameraDir).mkdirs()
            val targetFile = File("$cameraDir/photo.jpg")
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // From N onward the camera app gets a FileProvider content Uri plus read and write
            // grants; earlier versions get a plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(
                    this, "$packageName.cdcCsFileProvider", targetFile
                )
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                cameraImageUri = Uri.fromFile(targetFile)
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            startActivityForResult(captureIntent, 11)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pickImageFromGallery() {
        try {
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(pickIntent, 12)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        // Sets light status and navigation bars with dark icons. keyboardEnable lets the library
        // resize the layout around the keyboard.
        ImmersionBar.with(this).apply {
            statusBarColor("#ededed")
            statusBarDarkFont(true)
            navigationBarColor("#f6f6f6")
            navigationBarDarkIcon(true)
            fitsSystemWindows(true)
            keyboardEnable(true)
        }.init()

        findViewById<TextView>(R.id.toolbarTitleView).text = currentUser.nickname

        findViewById<View>(R.id.backBtn).setOnClickListener(this)

        helpButton = findViewById<TextView>(R.id.toolbarHelpBtn)?.apply {
            setOnClickListener(this@ConversationActivity)
        }
        // Resend, option, image, vote and link callbacks from the adapter all become view-model
        // tasks or navigation.
        messageAdapter.onResendListener = object : MessageAdapter.OnMessageResendListener {
            override fun onResend(msg: CustomServiceDbMsg) {
                viewModel.execute(ResendTask(viewModel, msg))
            }
        }
        messageAdapter.onOptionClickListener =
            object : MessageAdapter.OnMessageOptionClickListener {
                override fun onOptionClick(
                    msg: CustomServiceDbMsg,
                    index: Int,
                    title: String,
                    action: String,
                    arg1: String
                ) {
                    // One 2-second window covers all option clicks; a second one within 2000 ms is
                    // dropped.
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime < 2000L) {
                        return
                    }
                    lastClickTime = currentTime

                    viewModel.execute(
                        SendOptionTask(
                            msg, index, action, arg1, title, viewModel
                        )
                    )
                }
            }
        // Blank image URLs are ignored; any other URL opens the full-screen picture viewer.
        messageAdapter.onImageClickListener = object : MessageAdapter.OnImageClickListener {
            override fun onClick(url: String) {
                if (url.isNotBlank()) {
                    ViewPictureActivity.launcher.start(this@ConversationActivity, url)
                }
            }
        }
        messageAdapter.onVoteListener = object : MessageAdapter.OnVoteListener {
            override fun onVote(msg: CustomServiceDbMsg, satisfied: Boolean) {
                // Votes are accepted only while voteStatus is 0; any other status ignores the tap.
                if (msg.voteStatus != 0) {
                    return
                }
                viewModel.execute(VoteTask(msg, satisfied, viewModel))
            }
        }
        messageAdapter.linkClickListener = this::handleLinkClick

        // stackFromEnd keeps a short conversation pinned to the bottom, next to the input bar.
        messageLayoutManager = LinearLayoutManager(this).apply {
            stackFromEnd = true
        }
        conversationList = findViewById<RecyclerView>(R.id.conversationListView)?.apply {
            layoutManager = messageLayoutManager
            adapter = messageAdapter
            // When the list is at its top (canScrollVertically(-1) is false) and holds at least
            // PAGE_SIZE rows, an older page is requested. For example, with 12 messages in the
            // list this never pages.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (messageAdapter.messages.size < ConversationViewModel.PAGE_SIZE) {
                        // 不足20条时不加载更多
                        return
                    }
                    if (!historyEnd && !recyclerView.canScrollVertically(-1)) {
                        viewModel.execute(LoadPageTask(true, viewModel))
                    }
                }
            })
        }
        closeServiceView = findViewById<TextView>(R.id.closeServiceBtn)?.apply {
            setOnClickListener(this@ConversationActivity)
        }

        quickHelpList = findViewById<RecyclerView>(R.id.quickHelpListView)?.apply {
            visibility = View.GONE
        }
        // Quick-help chips are wired only for the default counterpart; otherwise the list stays
        // hidden and has no adapter.
        if (currentUser.userId == "37535164") {
            quickHelpAdapter.clickListener = object : QuickHelpAdapter.OnQuickHelpClickListener {
                override fun onItemClick(position: Int) {
                    // A position outside items yields null and the tap is ignored.
                    val item = try {
                        quickHelpAdapter.items[position]
                    } catch (e: Exception) {
                        null
                    }
                    if (item == null) {
                        return
                    }

                    // A tip item is shown once as a tip: its flag is cleared, the chip redrawn,
                    // and its name reported as a question id. Every tapped item, tip or not, also
                    // sends its name as a chat message.
                    if (item.isTip) {
                        item.isTip = false
                        quickHelpAdapter.notifyItemChanged(position)
                        val questionId = item.name
                        viewModel.execute(SendQuickHelpItemTask(viewModel, questionId))
                    }
                    viewModel.sendMessage(item.name)
                }
            }
            quickHelpList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Converts dp to pixels with rounding. At density 3.0: edge 12*3+0.5=36.5 becomes
                // 36, item 30, vertical 21.
                private val edgeSpacing = (12f * resources.displayMetrics.density + 0.5f).toInt()
                private val itemSpacing = (10f * resources.displayMetrics.density + 0.5f).toInt()
                private val verticalSpacing = (7f * resources.displayMetrics.density + 0.5f).toInt()

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    try {
                        val adapterPosition = parent.getChildAdapterPosition(view)
                        val itemCount = parent.adapter!!.itemCount

                        // The first chip gets the edge inset at its start, later chips get item
                        // spacing, and only the last chip gets an end inset. With three chips at
                        // density 2: starts of 24, 20 and 20, the last end 24, and 14 above and
                        // below each.
                        val start = if (adapterPosition == 0) edgeSpacing else itemSpacing
                        val end = if (adapterPosition == itemCount - 1) edgeSpacing else 0

                        outRect.set(start, verticalSpacing, end, verticalSpacing)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            // The chips scroll horizontally in a single row.
            quickHelpList?.run {
                layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
                adapter = this@ConversationActivity.quickHelpAdapter
            }
        }

        inputGroup = findViewById<ViewGroup>(R.id.inputGroupView)
        selectPicButton = findViewById<ImageView>(R.id.selectPicBtn)
        inputField = findViewById<EmojiEditText>(R.id.inputView)
        switchBoardButton = findViewById<ImageView>(R.id.switchBoardBtn)
        sendButton = findViewById<TextView>(R.id.sendBtn)
        emojiBoard = findViewById<EmojiBoard>(R.id.emojiBoard)

        // For this fixed user id the whole input bar is hidden, and none of its listeners or the
        // emoji board are wired.
        if (currentUser.userId == "112056314") {
            inputGroup?.visibility = View.GONE
        } else {
            inputGroup?.visibility = View.VISIBLE
            selectPicButton?.setOnClickListener(this)
            inputField?.addTextChangedListener(inputWatcher)
            switchBoardButton?.apply {
                setOnClickListener(this@ConversationActivity)
                setImageResource(R.drawable.cdc_cs_input_view_emoji)
            }
            sendButton?.apply {
                isEnabled = false
                setOnClickListener(this@ConversationActivity)
            }
            emojiBoard?.apply {
                visibility = View.GONE
                // Emoji taps, including the delete key, go to insertEmoji.
                setOnItemClickListener { emoji -> insertEmoji(emoji) }
            }
        }
    }

    private fun observeViewModel() {
        // The bus payload must be an Int, or the cast throws. Each event reloads the first page.
        LiveEventBus.get<Any>("pullMessageInterval_cdc_cs").observe(this) {
            refreshMessages(it as Int)
        }
        viewModel.loadedMessages().observe(this) {
            onMessagesLoaded(it)
        }
        viewModel.messagesState.observe(this) {
            onMessageListChanged(it)
        }
        viewModel.quickHelpState.observe(this) {
            onQuickHelpListChanged(it)
        }
        viewModel.closeServiceVisibility().observe(this) {
            setCloseServiceVisible(it)
        }
    }

    /**
     * Marks the thread read, treats a null list as empty, replaces the adapter rows and scrolls to
     * the newest message.
     */
    private fun onMessagesLoaded(messages: ArrayList<CustomServiceDbMsg>?) {
        viewModel.execute(MarkThreadReadTask(viewModel))
        messageAdapter.messages = messages ?: ArrayList()
        messageAdapter.notifyDataSetChanged()
        messageLayoutManager.scrollToPosition(messageAdapter.messages.size - 1)

        if (!messagesLoaded) {
            messagesLoaded = true
            // 进入会话后拉取一次消息
            CDCustomService.pullMessage()
            // Only the default counterpart also gets a message pull and a session sync on the
            // first load.
            if (currentUser.userId == "37535164") {
                viewModel.execute(PullMessagesTask(viewModel))
                viewModel.execute(SyncSessionTask(viewModel))
            }
        }
    }

    /**
     * Handles older-page results. When the size changed, the list is replaced and scrolled so the
     * formerly top row stays at the top: with 20 rows before and 40 after, it scrolls to position
     * 20. A null, empty or same-size result marks history as ended.
     */
    private fun onMessageListChanged(messages: ArrayList<CustomServiceDbMsg>?) {
        val previousSize = messageAdapter.messages.size
        if (messages != null && messages.isNotEmpty() && messages.size != previousSize) {
            messageAdapter.messages = messages
            messageAdapter.notifyDataSetChanged()
            messageLayoutManager.scrollToPositionWithOffset(messages.size - previousSize, 0)
        } else {
            historyEnd = true
        }
    }

    /**
     * An empty list hides the chip row but keeps the old items in the adapter; a non-empty one
     * replaces them and shows the row.
     */
    private fun onQuickHelpListChanged(quickHelpList: ArrayList<QuickHelpItem>) {
        if (quickHelpList.isEmpty()) {
            this@ConversationActivity.quickHelpList?.visibility = View.GONE
        } else {
            quickHelpAdapter.items = quickHelpList
            quickHelpAdapter.notifyDataSetChanged()
            this@ConversationActivity.quickHelpList?.visibility = View.VISIBLE
        }
    }

    private fun setCloseServiceVisible(visible: Boolean) {
        closeServiceView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Every refresh reloads the first page, the same as the initial load.
     */
    private fun refreshMessages(interval: Int?) {
        viewModel.execute(LoadPageTask(false, viewModel))
    }

    /**
     * Always returns true, so the adapter treats every link as handled. A select-problem action
     * sends the text between the first "(" and the last ")": for "ndaction:toselectproblem(How to
     * pay)" it sends "How to pay", and empty parentheses send nothing. Every other link goes to
     * the service listener.
     */
    private fun handleLinkClick(view: View, linkUrl: String?): Boolean {
        if (linkUrl.isNullOrBlank()) {
            return true
        }
        if (linkUrl.startsWith("ndaction:toselectproblem(") && linkUrl.endsWith(")")) {
            val left = linkUrl.indexOf("(")
            val right = linkUrl.lastIndexOf(")")
            val question = linkUrl.substring(left + 1, right)
            if (question.isNotBlank()) {
                viewModel.sendMessage(question)
            }
        } else {
            CDCustomService.onCustomServiceListener?.onLinkClick(linkUrl)
        }

        return true
    }

    /**
     * Switches the toggle to the keyboard icon so the next tap brings the keyboard back.
     */
    private fun showEmojiBoard() {
        switchBoardButton?.setImageResource(R.drawable.cdc_cs_input_view_keyboard)
        emojiBoard?.visibility = View.VISIBLE
    }

    private fun insertEmoji(emoji: String) {
        // The delete entry is turned into a KEYCODE_DEL key-down event, so the field removes text
        // as a hardware backspace would. Any other emoji is inserted at the cursor.
        if (emoji == EmojiBoard.DEL) {
            val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
            inputField?.dispatchKeyEvent(event)
        } else {
            inputField?.text?.insert(inputField!!.selectionStart, emoji)
        }
    }

    class Launcher internal constructor() {
        /**
         * Packs the counterpart id, nickname, avatar and frame URLs under the extra keys that
         * onCreate reads back.
         */
        fun newIntent(
            context: Context,
            csUid: String,
            csNickname: String,
            csHeadUrl: String,
            csHeadFrameUrl: String
        ): Intent {
            val intent = Intent(context, ConversationActivity::class.java)
            intent.putExtra("uid", csUid)
            intent.putExtra("nickname", csNickname)
            intent.putExtra("headUrl", csHeadUrl)
            intent.putExtra("headFrameUrl", csHeadFrameUrl)
            return intent
        }

        fun start(
            context: Context?,
            csUid: String,
            csNickname: String,
            csHeadUrl: String,
            csHeadFrameUrl: String
        ) {
            // A null context makes start do nothing.
            if (context == null) {
                return
            }
            context.startActivity(newIntent(context, csUid, csNickname, csHeadUrl, csHeadFrameUrl))
        }
    }

}
