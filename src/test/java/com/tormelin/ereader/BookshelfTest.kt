/*
 * Covers the bookshelf tab and the two recommendation screens, one reached from the shelf and one
 * from the end of a book. bookshelfTab opens MainActivity on the shelf, and started and build
 * follow the next intent the app asked to start. showSelected moves the main looper past the
 * selection delay and lets the preview finish loading. Tests change the backend shelf or the saved
 * read records first. They then check the UI, the started intents, the shelf order on the backend
 * and its request log. previewRequests counts requests for .zip paths, so a cached preview can be
 * told apart from a fresh download.
 */
package com.tormelin.ereader

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.ReadRecordEntity
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.model.ReadIntentionData
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.repository.BookshelfApi
import com.tormelin.ereader.ui.activity.BookshelfRecommendActivity
import com.tormelin.ereader.ui.activity.EndBookRecommendActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.adapter.BookshelfAdapter
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookshelfTest {
    /**
     * Takes one intent off the queue, or returns null if nothing new was started.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun bookshelfTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        MainActivity.openBookshelf(main)
        StartApp.settle()
        return main
    }

    /**
     * Throws if no intent was started, and asserts the intent's target class before building the
     * activity.
     */
    private fun <T : Activity> build(cls: Class<T>): T {
        val intent = started()!!
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The recommend screens show a book 300 ms after it is selected, then load its preview. */
    private fun showSelected() {
        // 400 ms is past the selection delay. The settle that follows lets the preview request
        // finish.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        StartApp.settle()
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        StartApp.settle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.shelf() = findViewById<RecyclerView>(R.id.bookshelfRecyclerView)

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun previewRequests() = StartApp.backend.requests.count { it.path!!.endsWith(".zip") }

    /** The selected page's item is drawn in the middle of the screen. */
    private fun Activity.assertSelectedCentred(itemId: Int) {
        val pager = findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.bookViewPager)
        // ViewPager2's first child is its internal RecyclerView. The view holder at currentItem is
        // the selected page.
        val item = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById<View>(itemId)
        val at = IntArray(2).also { item.getLocationOnScreen(it) }
        // The item's horizontal centre must be within 2 px of half the window's width.
        assertEquals(window.decorView.width / 2f, at[0] + item.width / 2f, 2f)
    }

    @Test
    fun bookshelfTabShowsShelfAndRecommendationsAndAddTileOpensBookstore() {
        val main = bookshelfTab()
        val screen = StartApp.screenText(main)
        assertTrue(screen.containsAll(listOf("Library", "Picked for you", "Night Garden", "The Long Winter", "Add books",
            "You may also like", "Glass Orchard", "76400 readers")))
        val shelf = main.shelf()
        // The last shelf item is the "Add books" tile. Tapping it switches the main screen to the
        // bookstore tab.
        shelf.row(shelf.adapter!!.itemCount - 1).performClick()
        assertEquals(MainActivity.TAB_BOOKSTORE, main.currentTab)
    }

    @Test
    fun shelfBookOpensTheReaderWhereItWasLastRead() {
        // Saves a record for 2005 at chapter "2005-1", page 3. Tapping the book must open the
        // reader at exactly that spot.
        BookDataManager.saveReadRecord(ReadRecordEntity("2005", "The Long Winter", 0, 3, "2005-1", "", 0L))
        val shelf = bookshelfTab().shelf()
        val position = (shelf.adapter as BookshelfAdapter).data.indexOfFirst { it.book.bookId == "2005" }
        shelf.row(position).performClick()
        val data = started()!!.getSerializableExtra("readIntentionData") as ReadIntentionData
        assertEquals(listOf("2005", "2005-1", "3"), listOf(data.bookId, data.chapterId, data.pageIndex.toString()))
    }

    @Test
    fun editModeDeletesAndReordersButKeepsLimitedFreeBooks() {
        // Both books are put on the backend shelf before the tab loads, so they appear in the
        // list.
        StartApp.backend.books.shelf.addAll(listOf("1005", "1007"))
        val main = bookshelfTab()
        val shelf = main.shelf()
        val adapter = shelf.adapter as BookshelfAdapter
        fun position(id: String) = adapter.data.indexOfFirst { it.book.bookId == id }
        fun deleteShown(id: String) = shelf.row(position(id)).findViewById<View>(R.id.deleteContainer).visibility == View.VISIBLE

        main.click(R.id.editBtn)
        assertEquals("Done", main.text(R.id.editBtn))
        // In edit mode 1005 shows its delete control while 2005 does not.
        assertTrue(deleteShown("1005"))
        assertFalse(deleteShown("2005"))
        // in edit mode a tap on a book doesn't read it
        shelf.row(position("1005")).performClick()
        assertNull(started())

        // a drag that moves 1007 before 1005 is sent to the server when it ends
        val dragged = shelf.findViewHolderForAdapterPosition(position("1007"))!!
        // Moving 1007 onto 1005's holder and then ending the drag sends the new order. Before the
        // drag ends the backend order is not checked.
        adapter.draggableController.onItemDragMoving(dragged, shelf.findViewHolderForAdapterPosition(position("1005"))!!)
        adapter.draggableController.onItemDragEnd(dragged)
        StartApp.settle()
        val order = StartApp.backend.books.shelf.toList()
        assertTrue(order.indexOf("1007") < order.indexOf("1005"))

        // Deleting removes the book from the backend shelf, from the screen and from
        // BookDataManager's local shelf.
        shelf.row(position("1005")).findViewById<View>(R.id.deleteBtn).performClick()
        StartApp.settle()
        assertFalse("1005" in StartApp.backend.books.shelf)
        assertFalse(StartApp.screenText(main).contains("Letters from Aldmoor"))
        assertFalse(BookDataManager.isInBookshelf("1005"))
    }

    @Test
    fun topRecommendationsPreviewAndAddToShelf() {
        // Putting 1001 on the shelf makes the second recommended book show no add button.
        StartApp.backend.books.shelf.add("1001")
        bookshelfTab().click(R.id.topRecommendView)
        val activity = build(BookshelfRecommendActivity::class.java)
        showSelected()
        assertEquals("Night Garden", activity.text(R.id.bookNameView))
        activity.assertSelectedCentred(R.id.bookContainer)
        assertEquals("Chapter 1. Moths", activity.text(R.id.chapterNameView))
        assertTrue(StartApp.settleUntil { activity.text(R.id.chapterContentView).isNotEmpty() })
        // The preview must equal the text of the first chapter of book 2004 in the backend data.
        assertEquals(StartApp.backend.data.getAsJsonArray("books").map { it.asJsonObject }
            .first { it.get("bookId").asString == "2004" }.getAsJsonArray("chapters")[0].asJsonObject.get("text").asString,
            activity.text(R.id.chapterContentView))

        activity.click(R.id.addToBookshelfBtn)
        assertTrue("2004" in StartApp.backend.books.shelf)
        assertEquals("Added to your library", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.findViewById<View>(R.id.floatBtn).isShown)

        // the next book is already on the shelf: no add button
        val pager = activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.bookViewPager)
        // Jumps to the next page without animation. showSelected then waits for it to become the
        // selected book.
        pager.setCurrentItem(pager.currentItem + 1, false)
        showSelected()
        assertEquals("The Lighthouse Keeper", activity.text(R.id.bookNameView))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.addToBookshelfBtn).visibility)

        activity.click(R.id.startReadBtn)
        assertEquals("1001", (started()!!.getSerializableExtra("readIntentionData") as ReadIntentionData).bookId)
    }

    @Test
    fun endOfBookRecommendCarouselPreviewAndActions() {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fetches the end-of-book page for 2004 straight from the API and hands it to the screen
        // as its starting data.
        val page = runBlocking { BookshelfApi.get().endRecommend(BookApi.body("BookId" to "2004")).data!! }
        EndBookRecommendActivity.startActivity(host, "2004", page)
        val activity = build(EndBookRecommendActivity::class.java)
        showSelected()
        assertEquals("You have finished Night Garden. Readers who did went on to these.", activity.text(R.id.bookRemarkView))
        assertEquals("First Light", activity.text(R.id.currentBookNameView))
        activity.assertSelectedCentred(R.id.cardView)
        assertTrue(StartApp.settleUntil { activity.text(R.id.currentChapterContentView).isNotEmpty() })
        val preview = activity.text(R.id.currentChapterContentView)

        // two books: the carousel wraps, and the preview seen before comes from the cache
        val requests = previewRequests()
        activity.click(R.id.switchBookBtn)
        showSelected()
        assertEquals("Night Train to Varn", activity.text(R.id.currentBookNameView))
        activity.click(R.id.switchBookBtn)
        showSelected()
        assertEquals("First Light", activity.text(R.id.currentBookNameView))
        // Only one new .zip request across the two switches: Night Train to Varn's preview is
        // downloaded, while First Light's comes from the cache.
        assertEquals(requests + 1, previewRequests())
        assertEquals(preview, activity.text(R.id.currentChapterContentView))

        activity.click(R.id.addToBookshelfBtn)
        assertTrue("2003" in StartApp.backend.books.shelf)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.addToBookshelfBtn).visibility)
        activity.click(R.id.startReadBtn)
        assertEquals("2003", (started()!!.getSerializableExtra("readIntentionData") as ReadIntentionData).bookId)
        activity.click(R.id.gotoBookshelfBtn)
        // Going to the bookshelf starts the main screen with the bookshelf tab extra.
        assertEquals(MainActivity.TAB_BOOKSHELF, started()!!.getIntExtra("tab", -1))
    }

    @Test
    fun endOfBookRecommendUsesTheNightPalette() {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = runBlocking { BookshelfApi.get().endRecommend(BookApi.body("BookId" to "1001")).data!! }
        // refreshColorStyle runs before the screen is built and again in finally, whether or not
        // the assertion passes.
        PageStyleConfig.getInstance().refreshColorStyle()
        try {
            EndBookRecommendActivity.startActivity(host, "1001", page)
            val root = build(EndBookRecommendActivity::class.java).findViewById<View>(R.id.rootView)
            // The root background must be a ColorDrawable with exactly this colour value.
            assertEquals(0xFF18181A.toInt(), (root.background as ColorDrawable).color)
        } finally {
            PageStyleConfig.getInstance().refreshColorStyle()
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
