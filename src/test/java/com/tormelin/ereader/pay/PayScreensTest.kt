/*
 * Drives the pay screens end to end under Robolectric, against the test backend that startBackend
 * starts once for the class. Each test opens MainActivity, triggers a pay entrance, and then
 * follows the intent that was started into the screen it names. Screens are checked by the visible
 * text gathered with screenText, by RecyclerView rows and by the latest toast, and each buy button
 * tapped here is expected to end on the pay_failed string. signOut clears the shared UserManager
 * user after each test, so a coin-shop user set in one test cannot change where another test's
 * entrance leads. StartApp.settle follows every tap, so that queued work and adapter updates
 * finish before the next look-up.
 */
package com.tormelin.ereader.pay

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.component.http.CDHttpException
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.host.StartApp.Companion.screenText
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.ui.activity.DailyCoinsBundleActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.VipTaskActivity
import com.tormelin.ereader.ui.activity.VipsMembershipActivity
import com.tormelin.ereader.ui.fragment.VipsBuyDialogFragment
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayScreensTest {
    /**
     * Looked up from the application's resources on each use rather than stored.
     */
    private val unpaid get() = RuntimeEnvironment.getApplication().getString(R.string.pay_failed)

    @After
    fun signOut() {
        UserManager.user = null
    }

    /**
     * setup() runs the full create-to-resume sequence, so the host is a resumed activity that can
     * start others.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Opens the screen that the given one started, as Android would. */
    private fun follow(from: Activity): Activity {
        // nextStartedActivity takes the oldest recorded start off Robolectric's list, so each call
        // consumes one; a missing intent or component throws and fails the test.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // The same intent is passed on, so extras such as the tab index or the source reach the
        // new screen.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Settles first so the adapter has bound its rows; findViewHolderForAdapterPosition gives null
     * for a row that is not laid out, and the !! turns that into a failure.
     */
    private fun Activity.row(listId: Int, position: Int): View {
        StartApp.settle()
        return findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns performClick's result unchanged; settle runs after the click, so its effects are
     * finished when the caller checks.
     */
    private fun tapAndSettle(view: View) = view.performClick().also { StartApp.settle() }

    @Test
    fun rechargeCenterOpensOnItsTabAndBuyingIsUnpaid() {
        val from = main()
        // Tab 2 is requested, and the pager must open on that index rather than on the first page.
        PayBizManager.showRecharge(from, 2)
        val recharge = follow(from)
        assertEquals(2, recharge.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(screenText(recharge).containsAll(listOf("Recharge Center", "VIP Monthly", "Renews every year", "SVIP Monthly")))

        // Finds the tab labelled Coins inside the indicator by its text; single() fails if the
        // label is missing or appears twice.
        val tabs = ArrayList<View>().also { recharge.findViewById<View>(R.id.viewPagerIndicator).findViewsWithText(it, "Coins", View.FIND_VIEWS_WITH_TEXT) }
        tapAndSettle(tabs.single())
        assertEquals(0, recharge.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(screenText(recharge).containsAll(listOf("500 Coins", "$4.99", "+50 bonus coins", "Coupon: $1.5 off")))
        // ViewPager2 keeps its pages as fragments, so the coins page is picked by its page
        // argument of 0; first() fails if no fragment matches.
        val coins = (recharge as FragmentActivity).supportFragmentManager.fragments.first { it.arguments?.getInt("page") == 0 }
        tapAndSettle(coins.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payEntrancesLeadToRechargeOrCoinShop() {
        val from = main()
        // With no user signed in, the generic pay call starts RechargeActivity and passes the
        // source on as the "from" extra.
        PayBizManager.pay("UserCenterFragment", source = "UserCenter")
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(RechargeActivity::class.java.name, intent.component!!.className)
        assertEquals("UserCenter", intent.getStringExtra("from"))

        // Once the user is marked as a coin-shop user, a pay entrance leads to the Coin Shop
        // screen instead.
        UserManager.user = User().apply { coinShopUser = 1 }
        PayBizManager.doPayWithEntrance(from, payEntrance = "BookDetail")
        val shop = follow(from)
        // The expired coupon is left out; the description's escaped line break shows folded.
        assertTrue(screenText(shop).containsAll(listOf("Coin Shop", "1000 Coins", "Recharge coupon", "Big recharge coupon")))
        assertFalse("Welcome coupon" in screenText(shop))
        val coupon = shop.row(R.id.couponRecyclerView, 0)
        // Only the start of the text is compared, so the rest of the expiry text is left
        // unchecked.
        assertTrue(coupon.findViewById<TextView>(R.id.timeView).text.startsWith("Valid until 2"))
        // The payment type shows its icon, served by the stand-in.
        assertTrue(StartApp.settleUntil { shop.row(R.id.paymentRecyclerView, 0).findViewById<ImageView>(R.id.iconView).drawable != null })
        // Collapsed, the description shows only its first line; tapping descGroupView expands it
        // to both lines.
        val desc = coupon.findViewById<TextView>(R.id.descView)
        assertEquals("Use on any coin package of $4.99 or more.", desc.text.toString())
        tapAndSettle(coupon.findViewById(R.id.descGroupView))
        // Rows are looked up again after each tap, because the adapter may rebind the row and
        // leave an earlier view reference stale.
        assertEquals("Use on any coin package of $4.99 or more.\nOne coupon per order.", shop.row(R.id.couponRecyclerView, 0).findViewById<TextView>(R.id.descView).text.toString())
        // Tapping the row content toggles the coupon's checkbox, so two taps select it and then
        // clear it.
        tapAndSettle(shop.row(R.id.couponRecyclerView, 0).findViewById(R.id.contentGroupView))
        assertTrue(shop.row(R.id.couponRecyclerView, 0).findViewById<View>(R.id.checkboxView).isSelected)
        tapAndSettle(shop.row(R.id.couponRecyclerView, 0).findViewById(R.id.contentGroupView))
        assertFalse(shop.row(R.id.couponRecyclerView, 0).findViewById<View>(R.id.checkboxView).isSelected)

        // Buying with no coupon selected still ends on the pay_failed toast.
        tapAndSettle(shop.findViewById(R.id.buyBtn))
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vipMembershipOffersCardsAndBuyingIsUnpaid() {
        val from = main()
        VipsMembershipActivity.start(from)
        val vip = follow(from) as FragmentActivity
        assertTrue(screenText(vip).containsAll(listOf("VIP Membership", "Read every VIP book free", "Become a VIP")))
        tapAndSettle(vip.findViewById(R.id.buyBtn))
        // The buy button opens a dialog fragment under the tag vipsBuyDialogFragment instead of
        // starting an activity; the cast fails if that tag finds no fragment or a different one.
        val dialog = vip.supportFragmentManager.findFragmentByTag("vipsBuyDialogFragment") as VipsBuyDialogFragment
        val cards = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Three membership cards are offered, and the first is already selected when the dialog
        // opens.
        assertEquals(3, cards.adapter!!.itemCount)
        assertTrue(cards.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
        tapAndSettle(dialog.requireView().findViewById(R.id.buyBtn))
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun collectingARewardBookPutsItOnTheShelfOnce() {
        val from = main()
        VipTaskActivity.start(from)
        val task = follow(from)
        assertTrue(screenText(task).containsAll(listOf("VIP Task", "The Lighthouse Keeper", "Salt and Silver")))
        // After row 1's reward is collected, the backend's shelf holds book 8001.
        tapAndSettle(task.row(R.id.recyclerView, 1).findViewById(R.id.collectRewardBtn))
        assertEquals(task.getString(R.string.vip_reward_collected), ShadowToast.getTextOfLatestToast())
        assertTrue("8001" in StartApp.backend.books.shelf)
        // Settles again so the row rebinds in its collected state before it is read.
        StartApp.settle()
        val collected = task.row(R.id.recyclerView, 1).findViewById<TextView>(R.id.collectRewardBtn)
        assertEquals("Collected", collected.text.toString())
        // The task gives one book, so the other can no longer be collected.
        assertFalse(task.row(R.id.recyclerView, 0).findViewById<View>(R.id.collectRewardBtn).isEnabled)
        // Calls the reward endpoint directly for another book; the used-up task must refuse with
        // CDHttpException carrying the backend's error code 10021.
        runBlocking {
            try {
                CDHttpRequest.create(PayApi::class.java).receiveVipReward(CDHttpRequest.createRequestBody(mapOf("BookId" to "1001")))
                fail("a used-up task must refuse")
            } catch (e: CDHttpException) {
                assertEquals(10021, e.errorCode)
            }
        }
    }

    @Test
    fun dailyCoinsBundleShowsWhatItGivesAndBuyingIsUnpaid() {
        val from = main()
        DailyCoinsBundleActivity.start(from)
        val bundle = follow(from)
        assertTrue(screenText(bundle).containsAll(listOf("Daily Coins Bundle", "300 coins at once", "60 coins every day for 30 days",
            "2100 coins in all", "Buy for $4.99")))
        assertTrue(screenText(bundle).any { it.endsWith("at once.\nThe daily coins arrive when you open the app each day.") })
        tapAndSettle(bundle.findViewById(R.id.buyBtn))
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
