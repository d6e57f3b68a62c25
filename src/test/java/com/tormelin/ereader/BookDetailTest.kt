/*
 * Exercises the book detail screen and the screens it leads to: the reader, the chapter list,
 * comments, purchases, tags and the VIP link. Tests open a detail the way the bookstore does
 * through open, then wait for content with StartApp.settle or settleUntil. started takes the next
 * intent the application was asked to start, and build checks that intent's target class before
 * creating the activity. The backend's data and book state are read and changed directly through
 * setCoins, books.shelf and purchasedChapters. This lets a test check the result of a click on the
 * server side as well as on screen.
 */
package com.tormelin.ereader

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.model.BookDetailBannerItem
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader.ui.activity.ChapterListActivity
import com.tormelin.ereader.ui.activity.CommentListActivity
import com.tormelin.ereader.ui.activity.CommentReplyListActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ReadBookActivity
import com.tormelin.ereader.ui.activity.WriteBookCommentActivity
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader3.ru.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookDetailTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Created on first use and then kept for the test instance. It serves as the launching context
     * for every detail opened.
     */
    private val host by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * Each call takes one intent off the queue and returns null once nothing new was started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Fails if no intent was started or its target differs. It returns the controller so tests can
     * drive the lifecycle, as with pause and resume.
     */
    private fun <T : Activity> build(cls: Class<T>, intent: Intent?): ActivityController<T> {
        assertEquals(cls.name, intent!!.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Opens the detail the way the bookstore does, and waits for the book to show. */
    private fun open(bookId: String, known: Boolean = true): ActivityController<BookDetailActivity> {
        BookDetailActivity.Launcher.startWithBook(host, bookId)
        val controller = build(BookDetailActivity::class.java, started())
        // An unknown book never shows its content view, so it gets only a plain settle instead of
        // waiting for the content.
        if (known) StartApp.settleUntil { controller.get().findViewById<View>(R.id.bookDetailContentView).isShown } else StartApp.settle()
        return controller
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        StartApp.settle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Writes the user's coin balance straight into the backend data before the screen loads.
     */
    private fun setCoins(coins: Int) = StartApp.backend.data.getAsJsonObject("user").addProperty("money", coins)

    @Test
    fun detailShowsTheBookFromTheBackend() {
        val activity = open("1001").get()
        val screen = StartApp.screenText(activity)
        assertTrue(screen.containsAll(listOf("The Lighthouse Keeper", "Author: Anna Vale", "Category: Drama",
            "Join VIP", "Chapter 4. Letters", "Comments (6)", "Quiet and beautiful.", "View all comments", "Start reading")))
        // "Too short." belongs to the book's comments but is not among those shown on the detail.
        assertFalse(screen.contains("Too short."))
        assertEquals(4.3f, activity.findViewById<RatingBar>(R.id.bookStarView).rating, 0.01f)
    }

    @Test
    fun everyBookOfTheBookstoreOpensItsDetail() {
        val ids = StartApp.backend.data.getAsJsonObject("bookstore").getAsJsonObject("index").getAsJsonArray("sections")
            .flatMap { section -> section.asJsonObject.getAsJsonArray("bookIds").map { it.asString } }.distinct()
        // The book id is the assertion message, so a failure names the book that did not open.
        for (id in ids) assertTrue(id, open(id).get().findViewById<View>(R.id.bookDetailContentView).isShown)
    }

    @Test
    fun listOpensOnClampedPositionAndUnknownBookStaysLoading() {
        // Position 7 is past the three-item list. The detail clamps it to the last item, 2005,
        // whose title is "The Long Winter".
        BookDetailActivity.start(host, listOf("2002", "2003", "2005").map { BookDetailBannerItem(it) }, 7)
        val activity = build(BookDetailActivity::class.java, started()).get()
        assertTrue(StartApp.settleUntil { activity.text(R.id.bookNameView) == "The Long Winter" })

        // A blank id starts nothing.
        BookDetailActivity.Launcher.startWithBook(host, " ")
        assertNull(started())
        val unknown = open("9999", known = false).get()
        assertTrue(unknown.findViewById<View>(R.id.bookDetailPlaceholderView).isShown)
        assertFalse(unknown.findViewById<View>(R.id.bookDetailContentView).isShown)
    }

    @Test
    fun startReadOpensReaderThenContinues() {
        val controller = open("2002")
        val activity = controller.get()
        activity.click(R.id.startReadBtn)
        val reader = build(ReadBookActivity::class.java, started())
        val data = reader.get().intent.getSerializableExtra("readIntentionData") as ReadIntentionData
        // A book not read before opens in the reader at chapter 0.
        assertEquals("2002" to 0, data.bookId to data.chapterIndex)
        // the reader keeps the record once its page shows
        StartApp.settle()
        // After the reader has settled, pausing and resuming the detail relabels the button
        // "Continue reading".
        controller.pause().resume()
        assertEquals("Continue reading", activity.text(R.id.startReadBtn))
    }

    @Test
    fun addToBookshelfHidesTheButtonAndStays() {
        val activity = open("2003").get()
        activity.click(R.id.addToBookshelfBtn)
        assertFalse(activity.findViewById<View>(R.id.addToBookshelfBtn).isShown)
        assertEquals("Added to your library", ShadowToast.getTextOfLatestToast())
        assertTrue(StartApp.backend.books.shelf.contains("2003"))
        // The shelf is kept on the backend, so a fresh detail for 2003 also hides the button.
        assertFalse(open("2003").get().findViewById<View>(R.id.addToBookshelfBtn).isShown)
    }

    @Test
    fun buyChaptersInBulkDialog() {
        setCoins(120)
        val activity = open("1001").get()
        // The price is 20 coins a chapter. The second option buys chapters 2 to 4: 3 × 20 = 60 out
        // of 120, leaving the 60 asserted below.
        assertEquals("20 coins a chapter", activity.text(R.id.toolbarBuyTipView))
        activity.click(R.id.toolbarBuyView)
        val dialog = activity.supportFragmentManager.findFragmentByTag("bulkBuyDialogFragmentTag") as DialogFragment
        val options = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, options.adapter!!.itemCount)
        options.row(1).performClick()
        dialog.requireView().findViewById<View>(R.id.buyBtn).performClick()
        StartApp.settle()
        assertEquals(60, StartApp.backend.data.getAsJsonObject("user").get("money").asInt)
        assertTrue(StartApp.backend.books.purchasedChapters.containsAll(listOf("1001-2", "1001-3", "1001-4")))
        // the detail reloads: nothing is left to buy
        assertTrue(StartApp.settleUntil { !activity.findViewById<View>(R.id.toolbarBuyTipView).isShown })
    }

    @Test
    fun buyFullBookThenItIsBought() {
        setCoins(120)
        val activity = open("2002").get()
        activity.click(R.id.toolbarBuyView)
        // The full-book purchase is confirmed through the purchase button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.purchaseBtn).performClick()
        StartApp.settle()
        assertEquals("Bought", ShadowToast.getTextOfLatestToast())
        assertTrue(StartApp.settleUntil { activity.text(R.id.toolbarBuyTipView) == "Bought" })
        // Once the book is bought, another tap only shows a toast.
        activity.click(R.id.toolbarBuyView)
        assertEquals("You have bought the whole book", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buyFreeOtherAndTooFewCoins() {
        // A book free for new readers is not sold.
        open("2003").get().click(R.id.toolbarBuyView)
        assertEquals("This book is free for new readers", ShadowToast.getTextOfLatestToast())

        // Book 2004 starts another screen and passes "BookDetail" as the from extra.
        open("2004").get().click(R.id.toolbarBuyView)
        assertEquals("BookDetail", started()!!.getStringExtra("from"))

        setCoins(120)
        val activity = open("2005").get()
        activity.click(R.id.toolbarBuyView)
        // With too few coins the app opens the recharge screen and the backend balance is
        // unchanged.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.purchaseBtn).performClick()
        StartApp.settle()
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast())
        assertEquals("com.tormelin.ereader.pay.RechargeActivity", started()!!.component!!.className)
        assertEquals(120, StartApp.backend.data.getAsJsonObject("user").get("money").asInt)
    }

    @Test
    fun reportRemovesTheRow() {
        val activity = open("2002").get()
        val comments = activity.findViewById<RecyclerView>(R.id.commentRecyclerView)
        assertEquals(2, comments.adapter!!.itemCount)
        // Tapping dislike on the first comment removes that row from the list.
        comments.row(0).findViewById<View>(R.id.dislikeView).performClick()
        StartApp.settle()
        assertEquals(1, comments.adapter!!.itemCount)
        assertFalse(StartApp.screenText(activity).contains("Spam spam spam"))
    }

    @Test
    fun writeCommentNeedsLoginRefusesEmptyAndReloadsDetail() {
        val activity = open("2003").get()
        // Without a user, writing a comment opens the phone-binding screen instead of the editor.
        UserManager.user = null
        activity.click(R.id.writeBookCommentView)
        assertTrue(started()!!.component!!.className.endsWith("BindPhoneActivity"))

        UserManager.user = User()
        activity.click(R.id.writeBookCommentView)
        val write = build(WriteBookCommentActivity::class.java, started()).get()
        // An empty submit is refused with a toast. Once text is entered, the editor finishes and
        // the detail reloads with the new count.
        write.click(R.id.submitBtn)
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast())
        write.findViewById<EditText>(R.id.contentView).setText("A warm little book.")
        write.click(R.id.submitBtn)
        assertTrue(write.isFinishing)
        assertTrue(StartApp.settleUntil { activity.text(R.id.commentCountView) == "Comments (1)" })
        // Put back to no user at the end.
        UserManager.user = null
    }

    @Test
    fun allCommentsAndReplies() {
        open("1001").get().click(R.id.viewAllCommentView)
        val list = build(CommentListActivity::class.java, started()).get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The full list loads all six comments before a row is tapped.
        assertTrue(StartApp.settleUntil { rows.adapter!!.itemCount == 6 })
        rows.row(0).performClick()
        val replies = build(CommentReplyListActivity::class.java, started()).get()
        assertTrue(StartApp.screenText(replies).contains("Agreed, the lamp chapter!"))
    }

    @Test
    fun chapterListOpensTheReaderAtAChapter() {
        open("1001").get().click(R.id.bookLatestChapterContainer)
        val chapters = build(ChapterListActivity::class.java, started()).get()
        StartApp.settle()
        assertTrue(StartApp.screenText(chapters).containsAll(listOf("The Lighthouse Keeper", "Chapter 3. Storm", "Free")))
        // A long name gives way to the buttons beside it.
        val title = chapters.findViewById<TextView>(R.id.titleView).apply { text = "The Lighthouse Keeper ".repeat(16) }
        StartApp.settle()
        // The title's right edge must not pass the sort button's left edge.
        assertTrue(title.right <= chapters.findViewById<View>(R.id.sortView).left)
        chapters.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick()
        val data = started()!!.getSerializableExtra("readIntentionData") as ReadIntentionData
        // The third row opens the reader at chapter "1001-3" with index 2.
        assertEquals("1001-3" to 2, data.chapterId to data.chapterIndex)
    }

    @Test
    fun tagsAndVipBannerRunTheirActions() {
        val activity = open("1001").get()
        val tags = activity.findViewById<RecyclerView>(R.id.tagRecyclerView)
        // The second tag opens another detail. The first tag opens the main screen on the
        // bookstore tab.
        tags.row(1).performClick()
        val other = build(BookDetailActivity::class.java, started()).get()
        assertTrue(StartApp.settleUntil { other.text(R.id.bookNameView) == "Salt Roads" })
        tags.row(0).performClick()
        assertEquals(MainActivity.TAB_BOOKSTORE, started()!!.getIntExtra("tab", -1))
        activity.click(R.id.vipInfoView)
        assertEquals("https://vip.example.com/join", started()!!.getStringExtra("url"))

        // An ndaction string runs without an activity. The started intent carries
        // FLAG_ACTIVITY_NEW_TASK and the chapter index from the action.
        NdActionUtil.execute("UserCenterFragment", "ndaction:readbook(1001,1)")
        val intent = started()!!
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(1, (intent.getSerializableExtra("readIntentionData") as ReadIntentionData).chapterIndex)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
