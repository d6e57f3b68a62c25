/*
 * Robolectric tests of the app's confirm, tip and close dialogs, the throttled item-click listener
 * and the wheel picker. Each test drives real views through performClick or dispatched touch
 * events and records each reaction in the clicks list, then compares it whole. StartApp.settle()
 * runs pending work such as layout before a test reads child views.
 */
package app

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemSource
import app.dialog.CloseDialog
import app.dialog.ConfirmDialog
import app.dialog.ThrottledItemClickListener
import app.dialog.TipDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.contrarywind.view.WheelView
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader3.ru.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppComponentsTest {
    /**
     * setup() moves the activity through create, start and resume, so the dialogs and views below
     * have a resumed host. A new instance, and so a new activity, comes with each test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val clicks = ArrayList<String>()

    @Test
    fun confirmAndTipDialogButtonsReachTheirListeners() {
        val dialog = ConfirmDialog(activity)
        dialog.setListener(object : ConfirmDialog.Listener {
            override fun onNegative() { clicks.add("negative") }
            override fun onPositive() { clicks.add("positive") }
        })
        dialog.show()
        // The content is set after show(), and the test reads it back from the dialog's
        // contentView.
        dialog.setContent("Delete this chapter?")
        assertEquals("Delete this chapter?", dialog.findViewById<TextView>(R.id.contentView).text)
        dialog.findViewById<View>(R.id.negativeBtn).performClick()
        // Both buttons are clicked on the same dialog, and each reaches its listener method once,
        // in click order.
        dialog.findViewById<View>(R.id.positiveBtn).performClick()

        val tip = TipDialog(activity)
        tip.setListener { clicks.add("confirm") }
        tip.show()
        tip.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals(listOf("negative", "positive", "confirm"), clicks)
    }

    @Test
    fun closeDialogClosesOnlyByItsButton() {
        // Runs the same checks in day and night mode.
        for (night in listOf(false, true)) {
            val dialog = CloseDialog(activity, night)
            dialog.show()
            dialog.setTitle("Closed")
            // Back does not dismiss this dialog; only its close button does.
            dialog.onBackPressed()
            assertTrue(dialog.isShowing)
            val title = dialog.findViewById<TextView>(R.id.titleView)
            assertEquals(View.VISIBLE to "Closed", title.visibility to title.text.toString())
            // The title's text color equals the parsed value exactly when night is true.
            assertEquals(night, title.currentTextColor == Color.parseColor("#828282"))
            dialog.findViewById<View>(R.id.closeBtn).performClick()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun throttledItemClicksRunOncePerInterval() {
        // A single item, "a". convert is empty because only clicks matter here.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, mutableListOf("a")) {
            override fun convert(helper: BaseViewHolder, item: String) {}
        }
        // A 300 ms window: within it, repeated clicks reach the wrapped listener once. Positions
        // are 0-based.
        adapter.setOnItemClickListener(ThrottledItemClickListener({ _, _, position -> clicks.add("item $position") }, 300, TimeUnit.MILLISECONDS))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Lets the RecyclerView lay out so that child 0 exists.
        StartApp.settle()
        val item = list.getChildAt(0)
        item.performClick()
        item.performClick()
        // Example: click 1 passes, click 2 falls inside 300 ms and is dropped, and after 350 ms of
        // real sleep click 3 passes again. That gives two "item 0" entries.
        Thread.sleep(350)
        item.performClick()
        assertEquals(listOf("item 0", "item 0"), clicks)
    }

    @Test
    fun flingScrollsTheWheel() {
        val wheel = WheelView(activity)
        wheel.setAdapter(object : ItemSource<Int> {
            // Twenty items, each item's value equal to its position.
            override fun getItemCount() = 20
            override fun getItem(position: Int) = position
        })
        wheel.setOnItemSelectedListener { clicks.add("item $it") }
        activity.setContentView(wheel)
        val start = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // Four events 10 ms apart at x 100, with y at 400, 300, 200 and 100. That is a 300 px
            // upward drag in 30 ms, fast enough to fling.
            wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10L, action, 100f, 400f - i * 100f, 0))
        }
        assertTrue(wheel.currentItem > 0)
        // The selection listener fires exactly once, with the item the wheel stops on.
        assertEquals(listOf("item ${wheel.currentItem}"), clicks)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
