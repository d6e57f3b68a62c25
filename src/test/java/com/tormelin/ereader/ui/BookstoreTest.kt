/*
 * Checks the bookstore tab of MainActivity under Robolectric against a backend started once for
 * the class. It covers the tab titles the server sends, the toolbar colour each page sets, the
 * screens that tapping books and categories starts, search filtering, and that the tab list is
 * kept across recreation. Every test calls start first. The other helpers reach the bookstore
 * fragment, its tab navigator and its pages through the controller that start sets, so they only
 * work after it. Views are found by their exact shown text and clicked on their nearest clickable
 * ancestor, and started screens are read from the shadow activity's queue of started intents.
 */
package com.tormelin.ereader.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.ui.activity.BookListActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.SearchActivity
import com.tormelin.ereader.ui.fragment.BookstoreFragment
import com.tormelin.ereader.ui.fragment.BookstoreIndexFragment
import com.tormelin.ereader.ui.fragment.BookstoreServerTabFragment
import com.tormelin.ereader3.ru.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Every test runs on a screen 411dp wide and 2000dp tall, which decides how much of each page is
 * laid out and so what find can reach.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class BookstoreTest {
    /**
     * Set by start; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * These getters resolve again on each read, so after controller.recreate they reach the new
     * activity, fragment and navigator rather than the destroyed ones.
     */
    private val activity get() = controller.get()
    /**
     * The cast throws if no fragment has this tag or it is of another type.
     */
    private val bookstore get() = activity.supportFragmentManager.findFragmentByTag("main_tab_0") as BookstoreFragment
    private val navigator get() = bookstore.requireView().findViewById<MagicIndicator>(R.id.viewPagerIndicator).navigator as CommonNavigator

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        StartApp.settle()
    }

    /**
     * One title per adapter position, in tab order, read from each title view's text.
     */
    private fun titles() = (0 until navigator.adapter.count).map { (navigator.getPagerTitleView(it) as TextView).text.toString() }

    /**
     * The title must be one that titles() returns, because its index in that list picks the title
     * view to click.
     */
    private fun clickTab(title: String) {
        (navigator.getPagerTitleView(titles().indexOf(title)) as View).performClick()
        StartApp.settle()
    }

    /**
     * The cast throws if the top bar's background is anything other than a ColorDrawable.
     */
    private fun toolbarColor() = (bookstore.requireView().findViewById<View>(R.id.topBarContainer).background as ColorDrawable).color

    /**
     * Takes the first child fragment of the given type and throws NoSuchElementException if there
     * is none.
     */
    private fun page(type: Class<out Fragment>) = bookstore.childFragmentManager.fragments.first { type.isInstance(it) }.requireView()

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given text, or null. A TextView showing "Mystery · 3 books" does not match "Mystery".
     */
    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the row that shows text. */
    private fun clickRow(root: View, text: String) {
        // The !! throws when no view shows the text. The loop climbs parents until one has a click
        // listener, so a tap on a title reaches its row.
        var view = find(root, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /**
     * Takes the next intent from the activity's shadow queue. Because the return type is non-null,
     * the function throws if nothing was started.
     */
    private fun nextStarted(): Intent = shadowOf(activity).nextStartedActivity

    private fun assertOpensBook(bookId: String) {
        val intent = nextStarted()
        assertEquals("com.tormelin.ereader.ui.activity.BookDetailActivity", intent.component!!.className)
        // This is a substring check, so the id only has to appear somewhere in the book list
        // extra.
        assertTrue(intent.getStringExtra("bookList")!!.contains(bookId))
    }

    @Test
    fun tabsFollowTheServerAndPagesSetTheToolbar() {
        start()
        // Tabs appear in the order the server lists them; Ranking is therefore index 3 and
        // Categories index 4.
        assertEquals(listOf("Home", "Romance", "Fantasy", "Ranking", "Categories"), titles())
        assertTrue(StartApp.screenText(activity).containsAll(listOf("Editor's picks", "New arrivals", "Most read", "Adventures")))
        // The homepage shows its colour while its top is in view.
        assertEquals(Color.parseColor("#3D7BF7"), toolbarColor())

        clickTab("Ranking")
        // Index 3 is Ranking in the title list above, so the click also moved the pager.
        assertEquals(3, bookstore.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        assertEquals(Color.WHITE, toolbarColor())
        clickTab("Romance")
        assertEquals(Color.parseColor("#C2577A"), toolbarColor())
        // All tracked events are joined into one string and searched as text; one id is matched
        // with its quotes and one without.
        val events = SensorsDataAPI.sharedInstance().trackedEvents.joinToString()
        assertTrue(events.contains("30020000") && events.contains("\"30040100\""))
    }

    @Test
    fun booksOpenTheirDetailFromHomeServerTabAndRanking() {
        start()
        clickRow(page(BookstoreIndexFragment::class.java), "Letters from Aldmoor")
        assertOpensBook("1005")

        clickTab("Romance")
        // The search is limited to the banner, so only the banner's row for this title can match.
        clickRow(page(BookstoreServerTabFragment::class.java).findViewById(R.id.bannerView), "Glass Orchard")
        assertOpensBook("1002")

        clickTab("Ranking")
        // Most read first, the top three numbered in the primary colour.
        val rank = bookstore.childFragmentManager.fragments.last { it.isResumed }.requireView()
        // The row holding the title starts with a TextView for its rank, here "1 " for the first
        // book.
        val first = find(rank, "The Salt Crown")!!.parent as ViewGroup
        assertEquals("1 ", (first.getChildAt(0) as TextView).text)
        clickRow(rank, "Night Train to Varn")
        assertOpensBook("1003")
    }

    @Test
    fun categoryOpensItsBookList() {
        start()
        clickTab("Categories")
        val categories = bookstore.childFragmentManager.fragments.last { it.isResumed }.requireView()
        clickRow(categories, "Mystery")
        // The activity is built from the intent that the category tap started, so it receives that
        // category's extras.
        val list = Robolectric.buildActivity(BookListActivity::class.java, nextStarted()).setup().get()
        val text = StartApp.screenText(list)
        assertTrue(text.containsAll(listOf("Mystery", "Mystery · 3 books", "The Lighthouse Keeper", "Night Train to Varn", "The Quiet Witness")))
        assertTrue("Glass Orchard" !in text)
        // The flexbox chips show each book's tags.
        assertTrue(text.containsAll(listOf("Island", "Detective", "Library")))
    }

    @Test
    fun searchFiltersTheCatalogueAndRefusesAnEmptyQuery() {
        start()
        bookstore.requireView().findViewById<View>(R.id.toolbar).performClick()
        val search = Robolectric.buildActivity(SearchActivity::class.java, nextStarted()).setup().get()
        // Recounts on each call the backend requests whose path ends in search/books.
        val requests = { StartApp.backend.requests.count { it.path!!.endsWith("search/books") } }
        val before = requests()

        search.findViewById<View>(R.id.searchBtn).performClick()
        StartApp.settle()
        assertEquals(search.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast())
        // An empty query shows the toast and sends no search request.
        assertEquals(before, requests())

        search.findViewById<EditText>(R.id.searchEditView).setText("holt")
        search.findViewById<View>(R.id.searchBtn).performClick()
        val text = StartApp.screenText(search)
        assertTrue(text.containsAll(listOf("Glass Orchard", "The Salt Crown", "You may also like", "Ember Road")))
        // Only the results before the "You may also like" heading are checked; subList throws if
        // that heading is missing.
        assertTrue("The Quiet Witness" !in text.subList(0, text.indexOf("You may also like")))
        // Each result's tag chips show within its tag strip.
        assertTrue(find(search.window.decorView, "Magic")!!.getGlobalVisibleRect(Rect()))
        val author = find(search.window.decorView, "Mira Holt") as TextView
        // The author text matched exactly and is nine characters long; at least one span of any
        // type must cover it.
        assertTrue((author.text as Spanned).getSpans(0, 9, Any::class.java).isNotEmpty())
        clickRow(search.window.decorView, "Glass Orchard")
        assertEquals("com.tormelin.ereader.ui.activity.BookDetailActivity", shadowOf(search).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabListSurvivesRecreation() {
        start()
        // The count is taken before recreation; an equal count afterwards means the tabs were not
        // fetched again.
        val fetches = StartApp.backend.requests.count { it.path!!.endsWith("bookstore/tabs") }
        clickTab("Ranking")
        controller.recreate()
        StartApp.settle()
        assertEquals(listOf("Home", "Romance", "Fantasy", "Ranking", "Categories"), titles())
        // The user stays on the page they were on.
        assertEquals(3, bookstore.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        assertEquals(fetches, StartApp.backend.requests.count { it.path!!.endsWith("bookstore/tabs") })
    }

    companion object {
        /**
         * Starts the backend once, before any test in the class.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
