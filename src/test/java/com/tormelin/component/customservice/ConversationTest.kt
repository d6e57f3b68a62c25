/*
 * Robolectric tests of the customer-service chat screen against the backend StartApp starts once
 * for the class. Each test first sets a fresh user id, then opens ConversationActivity through the
 * open helper, which must run before the view, texts, messages, type, click and clickLink helpers
 * because they all read the chat field it sets. Every action helper ends with settle() so that
 * sends, replies and database writes finish before the assertions. Tests check the adapter's
 * message list, the visible texts, the local DAO, started intents, toasts and the listener
 * registered on CDCustomService.
 */
package com.tormelin.component.customservice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tormelin.component.core.CDComponent
import com.tormelin.component.customservice.db.CustomServiceDbMsg
import com.tormelin.component.customservice.util.ImageCacheDirs
import com.tormelin.component.customservice.view.ConversationActivity
import com.tormelin.component.customservice.view.MessageAdapter
import com.tormelin.component.customservice.view.ViewPictureActivity
import com.tormelin.component.emoji.EmojiBoard
import com.tormelin.component.emoji.EmojiEditText
import com.tormelin.ereader.host.BackendError
import com.tormelin.ereader.host.ChatRoutes
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.host.StartApp.Companion.settle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConversationTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var chat: ConversationActivity

    /**
     * The nickname stays the same, and only the id changes from test to test.
     */
    @Before
    fun logIn() {
        // A user of their own per test: a new conversation on the stand-in.
        CDComponent.getInstance().configs.setUserId("u${System.nanoTime()}").setUserNickname("Reader")
    }

    /**
     * With no intent given, this builds a plain activity, asks CDCustomService to show the
     * conversation from it, and reuses the intent that call started. The chat is then built from
     * that intent and stored in the chat field, so passing an intent skips the public entry point.
     */
    private fun open(intent: Intent? = null): ConversationActivity {
        val start = intent ?: Robolectric.buildActivity(Activity::class.java).create().get().let {
            CDCustomService.showConversationView(it)
            shadowOf(it).nextStartedActivity
        }
        chat = Robolectric.buildActivity(ConversationActivity::class.java, start).setup().get()
        settle()
        return chat
    }

    private fun <T : View> view(id: Int) = chat.findViewById<T>(id)
    private fun texts() = StartApp.screenText(chat)
    /**
     * Reads the list straight from the adapter, so messages count even when scrolled off screen.
     */
    private fun messages() = (view<RecyclerView>(R.id.conversationListView).adapter as MessageAdapter).messages
    /**
     * Sets the input and taps send. settle() then lets the send and any reply arrive before
     * returning.
     */
    private fun type(text: String) {
        view<EmojiEditText>(R.id.inputView).setText(text)
        view<View>(R.id.sendBtn).performClick()
        settle()
    }

    private fun click(text: String) {
        // Takes the first shown TextView whose whole text matches, then walks up to the nearest
        // view, itself included, that has a click listener, since labels inside rows may not be
        // clickable. Throws NoSuchElementException if either search finds nothing.
        val v = chat.window.decorView.allViews().first { (it as? TextView)?.text?.toString() == text && it.isShown }
        generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        settle()
    }

    private fun clickLink(inText: String) {
        val v = chat.window.decorView.allViews().first { (it as? TextView)?.text?.contains(inText) == true } as TextView
        val spanned = v.text as Spanned
        // single() requires exactly one ClickableSpan in the matched text, and fails on none or
        // several. The span's onClick is called directly rather than through a touch.
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single().onClick(v)
        settle()
    }

    /**
     * Depth-first pre-order walk over the view tree: each parent comes before its children.
     */
    private fun View.allViews(): Sequence<View> = sequence {
        yield(this@allViews)
        if (this@allViews is android.view.ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).allViews())
    }

    @Test
    fun openingPullsTheGreetingAndQuickHelp() {
        open()
        val shown = texts()
        // The toolbar's back, title and help texts come first in screen order.
        assertEquals(listOf("Back", "Annie", "Help"), shown.take(3))
        assertTrue(shown.contains("Hello, I'm Annie. What can I do for you?"))
        assertTrue(shown.containsAll(listOf("How do I recharge coins?", "My coins were not added")))
        assertFalse(view<View>(R.id.closeServiceBtn).isShown)
        // After opening, the stored unread count is zero. The query runs on the IO dispatcher
        // while the test thread blocks for the result.
        assertEquals(0, runBlocking(Dispatchers.IO) { CDCustomService.dao().getUnreadCount() })
    }

    @Test
    fun withoutLoggedInUserTheChatCloses() {
        // With an empty user id, the activity finishes during setup.
        CDComponent.getInstance().configs.setUserId("")
        assertTrue(open().isFinishing)
    }

    @Test
    fun sentTextIsStoredAndAnswered() {
        open()
        val before = messages().size
        // Whitespace-only input is not sent, so the list size does not change.
        type("   ")
        assertEquals(before, messages().size)
        type("Where are my coins?")
        val last = messages().takeLast(2)
        assertEquals("Where are my coins?", last[0].msg.text)
        // The sent message is marked successful with a positive server id, and an automatic reply
        // follows it. The close-service button appears only after that exchange.
        assertTrue(last[0].sendSuccess && last[0].serverMsgId > 0)
        assertTrue(last[1].msg.text.startsWith("Coins arrive within 5 minutes"))
        assertTrue(view<View>(R.id.closeServiceBtn).isShown)
    }

    @Test
    fun failedMessageIsResent() {
        open()
        // Replaces the send route with one that throws a 500, so the next message is stored as not
        // sent.
        StartApp.backend.route("customservice/send") { throw BackendError(500, "down") }
        type("Hello?")
        assertFalse(messages().last().sendSuccess)
        // Registers the chat routes again, so the Resend tap goes through.
        ChatRoutes.register(StartApp.backend)
        click("Resend")
        assertTrue(messages().first { it.msg.text == "Hello?" }.sendSuccess)
        // The retry also brings in the agent notice text.
        assertTrue(texts().contains("An agent will answer you here shortly. Meanwhile you can choose a topic."))
    }

    @Test
    fun picturesFromCameraAndGallery() {
        open()
        view<View>(R.id.selectPicBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseAvatarFromCameraView).performClick()
        // The camera choice requests permissions with request code 1. Denying them shows the
        // permission-failed toast.
        assertEquals(1, shadowOf(chat).lastRequestedPermission.requestCode)
        chat.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.cdc_cs_request_permission_failed), ShadowToast.getTextOfLatestToast())

        // Granting the permissions at the app level lets the second camera tap start the capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view<View>(R.id.selectPicBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseAvatarFromCameraView).performClick()
        val capture = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The test writes the photo file itself before delivering the capture result. The expected
        // name endings match the byte counts written, 10 here and 7 for the gallery picture.
        File(ImageCacheDirs.cameraDir(chat), "photo.jpg").writeBytes(ByteArray(10) { it.toByte() })
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null)
        settle()
        assertTrue(messages().any { it.msg.img.endsWith("-10.jpg") && it.sendSuccess })

        view<View>(R.id.selectPicBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseAvatarFromGalleryView).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult.intent
        val picked = Uri.parse("content://media/external/images/media/7")
        // Gives the content resolver 7 bytes to return for the picked uri.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(ByteArray(7)))
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        settle()
        // The last message the user sent, not the reply after it.
        val picture = messages().last { it.beMyMsgType }.msg.img
        assertTrue(picture.endsWith("-7.jpg"))
        // The stand-in serves the sent picture back at that address.
        assertTrue(ByteArray(7).contentEquals(URL(picture).readBytes()))
        assertTrue(texts().contains("Thank you, we got your picture and will check it."))

        // Tapping the last shown message image opens ViewPictureActivity with the picture address
        // as the "url" extra.
        chat.window.decorView.allViews().last { it.id == R.id.messageImageView && it.isShown }.performClick()
        val viewer = shadowOf(chat).nextStartedActivity
        assertEquals(ViewPictureActivity::class.java.name, viewer.component!!.className)
        assertEquals(picture, viewer.getStringExtra("url"))
    }

    @Test
    fun emojiBoardKeyboardAndBack() {
        open()
        view<View>(R.id.switchBoardBtn).performClick()
        // Advances the main looper clock by 60 ms, so posted work due within that time runs before
        // the board is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        settle()
        val board = view<EmojiBoard>(R.id.emojiBoard)
        assertTrue(board.isShown)
        board.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        board.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val del = board.adapter!!.itemCount - 1
        board.scrollToPosition(del)
        settle()
        // The delete key is the board's last item, so it is scrolled into view before the tap. Two
        // taps on item 0 and one delete leave the single two-char surrogate pair asserted below,
        // so delete removed a whole emoji.
        board.findViewHolderForAdapterPosition(del)!!.itemView.performClick()
        assertEquals("\uD83D\uDE00", view<EmojiEditText>(R.id.inputView).text.toString())
        // The first back press only hides the board; the second finishes the activity.
        chat.onBackPressed()
        assertFalse(board.isShown || chat.isFinishing)
        chat.onBackPressed()
        assertTrue(chat.isFinishing)
    }

    @Test
    fun quickHelpOptionsLinksAndHelp() {
        val opened = ArrayList<String>()
        CDCustomService.onCustomServiceListener = object : OnCustomServiceListener {
            override fun openHelpView() { opened.add("help") }
            override fun onLinkClick(url: String) { opened.add(url) }
        }
        open()
        // Tapping a quick-help question sends it as the user's message and hides the tip view in
        // the first quick-help row.
        click("How do I recharge coins?")
        assertEquals("How do I recharge coins?", messages().takeLast(2)[0].msg.text)
        assertFalse(view<RecyclerView>(R.id.quickHelpListView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.quickHelpTipView).isShown)
        click("A chapter won't open")
        // This link is sent as a chat message, while the refunds link below goes to onLinkClick
        // with its address instead.
        clickLink("Restore my purchases")
        assertEquals("Restore my purchases", messages().takeLast(2)[0].msg.text)
        clickLink("Google Play refunds")
        click("Help")
        // The link address is recorded before the toolbar help call, matching the tap order.
        assertEquals(listOf("https://support.google.com/googleplay/answer/2479637", "help"), opened)
    }

    @Test
    fun closingTheServiceAsksForAVote() {
        open()
        // A message exchange comes first, because the close button shows only after a reply.
        type("I need a person")
        click("End service")
        assertFalse(view<View>(R.id.closeServiceBtn).isShown)
        assertTrue(texts().containsAll(listOf("This service session has ended.", "Were you satisfied with our service?")))
        click("Satisfied")
        // Choosing Satisfied sets voteStatus 1 on the last message, and the other choice
        // disappears.
        assertEquals(1, messages().last().voteStatus)
        assertTrue(texts().contains("Thank you for your rating!"))
        assertFalse(texts().contains("Unsatisfied"))
    }

    @Test
    fun historyPagesAndPullEvent() {
        val dao = CDCustomService.dao()
        fun insert(text: String, time: Long) = runBlocking(Dispatchers.IO) {
            // Each row is stored under the same thread id, with the given timestamp.
            dao.insertMessages(CustomServiceDbMsg().apply { threadId = "37535164"; timestampInMillis = time; msg.text = text })
        }
        // 45 rows with times 1 to 45, older than anything the session adds.
        for (i in 1..45) insert("old $i", i.toLong())
        open()
        val list = view<RecyclerView>(R.id.conversationListView)
        assertEquals(20, messages().size)
        for (size in listOf(40, 46)) {
            list.scrollToPosition(0)
            settle()
            // Paging by scrolling to the top: the first page holds 20, one scroll gives 40, and
            // the next gives 46, which is the 45 inserted rows plus one more message in the
            // conversation.
            assertEquals(size, messages().size)
        }
        // Messages are ordered oldest first, so the time-1 row leads the list.
        assertEquals("old 1", messages().first().msg.text)
        insert("new", System.currentTimeMillis() + 1)
        // Posting an interval on this bus key makes the chat pull again, and the row with the
        // latest timestamp shows up last.
        LiveEventBus.get<Int>("pullMessageInterval_cdc_cs").post(30)
        settle()
        assertEquals("new", messages().last().msg.text)
    }

    @Test
    fun readOnlyAccountHasNoInput() {
        // Opening this account id through the launcher shows the given title, with no input area
        // and no help button.
        open(ConversationActivity.launcher.newIntent(app, "112056314", "Notices", "", ""))
        assertEquals("Notices", view<TextView>(R.id.toolbarTitleView).text.toString())
        assertFalse(view<View>(R.id.inputGroupView).isShown || view<View>(R.id.toolbarHelpBtn).isShown)
    }

    companion object {
        /**
         * Starts the backend once before the first test in this class.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
