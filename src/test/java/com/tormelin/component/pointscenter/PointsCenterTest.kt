/*
 * Drives the points-center screens under Robolectric against the backend that StartApp starts once
 * for the class. Each test opens the home screen from a fresh MainActivity through
 * CDPointsCenter.showPointsCenter. It then follows every started intent with next, which builds
 * the target activity and settles pending work. click, rows and energy read and poke the UI,
 * always settling after an action so the next check sees its result. The checks cover both what
 * the screens show and which requests reach the backend: sign-in, energy balls, donating books,
 * medals, props, day events, the friends page and the personal center.
 */
package com.tormelin.component.pointscenter

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.model.OthersEventListItem
import com.tormelin.component.pointscenter.view.AchievementsActivity
import com.tormelin.component.pointscenter.view.BookDetailDialog
import com.tormelin.component.pointscenter.view.DayEventsActivity
import com.tormelin.component.pointscenter.view.DonateBooksDialog
import com.tormelin.component.pointscenter.view.MedalDetailDialog
import com.tormelin.component.pointscenter.view.OthersActivity
import com.tormelin.component.pointscenter.view.OthersEventsAdapter
import com.tormelin.component.pointscenter.view.PersonalCenterActivity
import com.tormelin.component.pointscenter.view.PointsCenterActivity
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.host.StartApp.Companion.screenText
import com.tormelin.ereader.host.StartApp.Companion.settle
import com.tormelin.ereader.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PointsCenterTest {
    /**
     * Each call builds a new MainActivity, so a second call gives a new home screen that loads its
     * data again.
     */
    private fun openPointsCenter(): PointsCenterActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CDPointsCenter.showPointsCenter(main)
        return next(main, PointsCenterActivity::class.java)
    }

    /**
     * Takes the next intent started from `from`, asserts its target class and builds that
     * activity. If nothing was started, the `!!` on the component throws.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
    }

    /**
     * Keeps only the digits of the energy label, so "120 g" reads as 120. A label with no digits
     * would make toInt throw.
     */
    private fun energy(activity: Activity) = activity.findViewById<TextView>(R.id.energyView).text.filter { it.isDigit() }.toString().toInt()

    private fun click(view: View) = view.performClick().also { settle() }

    /**
     * Returns only the row views currently attached to the RecyclerView, in layout order. This is
     * not the adapter's full data.
     */
    private fun rows(root: View, id: Int) = root.findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun rows(activity: Activity, id: Int) = rows(activity.window.decorView, id)

    /**
     * The donate dialog lives in the child fragment manager of the home's first fragment under the
     * tag "donateBooks". The cast fails if it isn't there.
     */
    private fun donateDialog(home: PointsCenterActivity): View {
        click(home.findViewById(R.id.donateBtn))
        return (home.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("donateBooks") as DonateBooksDialog).requireView()
    }

    @Test
    fun homeSignsInOnceADayAndCollectsEachBallOnce() {
        val home = openPointsCenter()
        assertTrue(screenText(home).containsAll(listOf("Mira", "Read 30 minutes", "Watch a video", "Collect energy")))
        assertTrue(home.findViewById<View>(R.id.mainBackgroundView).background is BitmapDrawable)
        val before = energy(home)
        val signIn = home.findViewById<TextView>(R.id.signInBtn)
        // The first tap is not settled, so the second tap lands inside the debounce window. The
        // backend should record exactly one sign-in request.
        signIn.performClick()
        click(signIn) // within the debounce window: not sent
        assertEquals(1, StartApp.backend.requests.count { it.path!!.endsWith("energyTask/signIn") })
        // Signing in adds 10. Collecting the 12 g ball below makes the total before + 22.
        assertEquals(before + 10, energy(home))
        assertFalse(signIn.isEnabled)
        assertEquals(listOf("12 g", "8 g"), rows(home, R.id.ballsView).map { (it as TextView).text.toString() })
        click(rows(home, R.id.ballsView)[0])
        assertEquals(before + 22, energy(home))
        assertEquals(listOf("8 g"), rows(home, R.id.ballsView).map { (it as TextView).text.toString() })
        val links = ArrayList<String>()
        CDPointsCenter.setOnPointsCenterListener(object : CDPointsCenter.OnPointsCenterListener {
            override fun handleNdAction(link: String) { links.add(link) }
        })
        // The third task's action button passes its link to the listener registered just above.
        click(rows(home, R.id.tasksView)[2].findViewById(R.id.actionBtn))
        assertEquals(listOf("nd://video/energy"), links)
    }

    @Test
    fun donatingTakesEnergyOnceADayAndShowsTheCertificate() {
        var home = openPointsCenter()
        var books = donateDialog(home)
        // The second book cannot be donated yet. Its dialog shows a disabled button and the
        // not-enough-energy hint.
        click(rows(books, R.id.recyclerView)[1])
        var detail = ShadowDialog.getLatestDialog() as BookDetailDialog
        assertFalse(detail.donateButton.isEnabled)
        assertEquals(home.getString(R.string.cdc_pc_not_enough_energy_for_donating_books), detail.hintView.text)
        detail.dismiss()
        click(rows(books, R.id.recyclerView)[0])
        detail = ShadowDialog.getLatestDialog() as BookDetailDialog
        // The digit display shows 000041 before donating, and the certificate afterwards carries
        // 000042.
        assertEquals("000041", detail.digitsAdapter.items.joinToString(""))
        click(detail.donateButton)
        val achievements = next(home, AchievementsActivity::class.java)
        assertTrue(screenText(achievements).contains("Certificate 000042 · Picture books for Hill School · Reader"))

        // A fresh home screen reloads the data. Trying the same book again is refused with the
        // daily-limit hint.
        home = openPointsCenter()
        books = donateDialog(home)
        click(rows(books, R.id.recyclerView)[0])
        detail = ShadowDialog.getLatestDialog() as BookDetailDialog
        assertFalse(detail.donateButton.isEnabled)
        assertEquals(home.getString(R.string.cdc_pc_today_limit_for_donating_books), detail.hintView.text)
    }

    @Test
    fun obtainedMedalIsWornAndTakenOff() {
        val home = openPointsCenter()
        click(home.findViewById(R.id.achievementsBtn))
        val achievements = next(home, AchievementsActivity::class.java)
        // Taps a medal row and returns the wear button from the "medalDetail" dialog fragment.
        fun medal(row: Int): TextView {
            click(rows(achievements, R.id.recyclerView)[row])
            val dialog = achievements.supportFragmentManager.findFragmentByTag("medalDetail") as MedalDetailDialog
            return dialog.requireView().findViewById(R.id.badgeWearBtn)
        }
        val wear = medal(0)
        assertEquals("Wear", wear.text)
        // Each tap toggles between "Wear" and "Wearing". The achievements list shows the worn
        // state too.
        click(wear)
        assertEquals("Wearing", wear.text)
        assertTrue(screenText(achievements).contains("First gift · Wearing"))
        click(wear)
        assertEquals("Wear", wear.text)
        // A medal that is not obtained has a disabled button labelled "Not obtained".
        val locked = medal(1)
        assertEquals("Not obtained", locked.text)
        assertFalse(locked.isEnabled)
    }

    @Test
    fun propIsExchangedForEnergyAndUsedOnce() {
        val home = openPointsCenter()
        // The fourth task's action fills the two prop lists used below.
        click(rows(home, R.id.tasksView)[3].findViewById(R.id.actionBtn))
        // Taps a prop row and then confirms the AlertDialog that opens with its positive button.
        fun exchange(row: Int) {
            click(rows(home, R.id.recyclerView)[row])
            click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        }
        exchange(0)
        val mine = rows(home, R.id.secondRecyclerView)
        assertEquals(listOf("Energy shield ×1 · Use"), mine.map { (it as TextView).text.toString() })
        // Using the prop empties the owned list and shows the shield count on the home screen.
        click(mine[0])
        assertTrue(rows(home, R.id.secondRecyclerView).isEmpty())
        assertTrue(screenText(home).contains("Shield: 1"))
        exchange(1)
        // The second exchange is refused with a toast instead of adding a prop.
        assertEquals("Not enough energy", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dayEventGroupTogglesAndItsVisitOpensTheFriendsPage() {
        val home = openPointsCenter()
        click(home.findViewById(R.id.dayEventsBtn))
        val days = next(home, DayEventsActivity::class.java)
        val subGroup = days.findViewById<View>(R.id.subGroupView)
        // The sub group starts hidden. Each tap on the description group toggles it.
        assertFalse(subGroup.isShown)
        click(days.findViewById(R.id.descGroupView))
        assertTrue(days.findViewById<View>(R.id.subGroupView).isShown)
        click(days.findViewById(R.id.visitBtn))
        // Either of the two user ids is accepted as the visited friend.
        assertTrue(shadowOf(home).nextStartedActivity.getLongExtra("userId", 0) in listOf(20001L, 20002L))
        click(days.findViewById(R.id.descGroupView))
        assertFalse(days.findViewById<View>(R.id.subGroupView).isShown)
    }

    @Test
    fun friendsPageLoadsMoreAndTakesOneLike() {
        val home = openPointsCenter()
        click(home.findViewById(R.id.walkBtn))
        val friend = next(home, OthersActivity::class.java)
        val list = friend.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as OthersEventsAdapter
        fun events() = adapter.data.count { (it as OthersEventListItem).type == 1 }
        assertEquals(20, events())
        list.smoothScrollToPosition(adapter.itemCount - 1)
        // Scrolling to the last row, then idling the main looper for 3 seconds, lets the next page
        // load. The count goes from 20 to 25 events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        settle()
        assertEquals(25, events())
        // The header stays the first child of the adapter's container after more rows are loaded.
        assertEquals(adapter.headerView, adapter.container.getChildAt(0))
        // The adapter's own list handed back keeps its rows; rows appended to no data bring the
        // footer row with them.
        adapter.replaceData(adapter.data)
        assertEquals(25, events())
        var inserted = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += itemCount
            }
        })
        val rows = ArrayList(adapter.data)
        adapter.replaceData(emptyList<Any>())
        adapter.appendData(rows)
        // Every appended row is reported as inserted, the footer included, so the inserted total
        // equals itemCount.
        assertEquals(adapter.itemCount, inserted)
        click(friend.findViewById(R.id.actionBtn))
        // The second like is refused with a toast. The header still shows the single like that was
        // counted.
        click(friend.findViewById(R.id.actionBtn))
        assertEquals("You already liked Mira", ShadowToast.getTextOfLatestToast())
        assertEquals("320 g · 4 likes", friend.findViewById<TextView>(R.id.headerView).text.toString())
    }

    @Test
    fun personalCenterListsMyEvents() {
        val home = openPointsCenter()
        click(home.findViewById(R.id.personalCenterBtn))
        val screen = screenText(next(home, PersonalCenterActivity::class.java))
        assertTrue(screen.containsAll(listOf("Reader", "took 5 g of energy from Reader", "collected 12 g of energy")))
    }

    companion object {
        /**
         * Runs once before any test in the class, so every test shares one backend and its state.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
