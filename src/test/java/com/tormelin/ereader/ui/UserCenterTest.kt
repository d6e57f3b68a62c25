/*
 * Checks the user-center tab of MainActivity and the account screens it leads to against a shared
 * backend whose JSON data the tests edit directly. Copies of the user object and the accounts
 * array are taken when each test instance is built and put back by restore after each test, which
 * also clears the signed-in user. userCenter builds a new MainActivity on every call, so calling
 * it again after a data change shows the new state. tap returns the intent a click started and
 * open builds that screen; submit fills a screen's two inputs, submits them and returns the toast
 * it showed.
 */
package com.tormelin.ereader.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.tormelin.component.core.CDComponent
import com.tormelin.ereader.ReaderApplication
import com.tormelin.ereader.core.business.user.UserManager
import com.tormelin.ereader.host.StartApp
import com.tormelin.ereader.host.StartApp.Companion.screenText
import com.tormelin.ereader.ui.activity.BindPhoneActivity
import com.tormelin.ereader.ui.activity.LoginActivity
import com.tormelin.ereader.ui.activity.MainActivity
import com.tormelin.ereader.ui.activity.ResetPasswordActivity
import com.tormelin.ereader3.ru.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val data get() = StartApp.backend.data
    /**
     * JUnit makes a new instance per test, so these deep copies are taken before every test; later
     * edits to data do not reach them.
     */
    private val saved = data.getAsJsonObject("user").deepCopy()
    private val savedAccounts = data.getAsJsonArray("accounts").deepCopy()

    @After
    fun restore() {
        val user = data.getAsJsonObject("user")
        // The keys are copied with toList first, because removing members while iterating the live
        // key set would throw. The same user object is emptied and refilled in place.
        user.keySet().toList().forEach { user.remove(it) }
        saved.entrySet().forEach { user.add(it.key, it.value) }
        // add replaces the existing accounts member with the saved copy.
        data.add("accounts", savedAccounts)
        UserManager.user = null
    }

    private fun userCenter(): Fragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.userCenterTab).performClick()
        StartApp.settle()
        // The tag identifies the user-center fragment; the !! throws if it was not added.
        return main.supportFragmentManager.findFragmentByTag("main_tab_2")!!
    }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    /** Taps the view and returns the screen it started. */
    private fun tap(view: View): Intent {
        view.performClick()
        StartApp.settle()
        // Reads the application's queue of started activities, so starts from the fragment, its
        // activity or a dialog are all seen. The function throws when nothing was started.
        return shadowOf(app).nextStartedActivity
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * The second input defaults to empty for screens that need only one value.
     */
    private fun Activity.submit(first: String, second: String = ""): String? {
        findViewById<EditText>(R.id.firstInput).setText(first)
        findViewById<EditText>(R.id.secondInput).setText(second)
        findViewById<View>(R.id.submitBtn).performClick()
        // Waits until a toast exists. Resetting the toasts after reading the text makes the next
        // submit wait for a new toast rather than return the old one.
        StartApp.settleUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    @Test
    fun userCenterShowsTheUserAndEveryRowOpensItsScreen() {
        val center = userCenter()
        val text = screenText(center.requireActivity())
        assertTrue(text.containsAll(listOf("Reader", "Account: reader01", "120", "30", "VIP Membership", "Join VIP", "Not bound", "Version 1.0")))
        assertFalse(center.view(R.id.bindPhoneContainer).isShown)
        val web = "com.tormelin.ereader.web.CDWebViewActivity"
        // The web rows expect their URL under this base, read from a system property.
        val base = System.getProperty("ereader.baseUrl")
        // Each row's id is paired with the suffix expected of "className url"; web rows expect the
        // web activity class followed by their page URL.
        val rows = listOf(
            R.id.headView to "ProfileActivity", R.id.rechargeBtn to "RechargeActivity",
            R.id.giftMoneyHintView to "$web ${base}h5/cardBag", R.id.myCardBagContainer to "$web ${base}h5/cardBag",
            R.id.vipInfoView to "$web ${base}h5/vip", R.id.purchaseRecordContainer to "PurchaseRecordActivity",
            R.id.bindEmailContainer to "BindEmailActivity", R.id.resetPasswordContainer to "ResetPasswordActivity",
            R.id.contactServiceContainer to "ConversationActivity", R.id.helpCenterContainer to "$web ${base}h5/helpCenter",
            R.id.aboutContainer to "AboutActivity"
        )
        for ((id, expected) in rows) {
            val intent = tap(center.view(id))
            // The URL extra is absent for native screens, so trim drops the trailing space. For
            // example, "…ProfileActivity " becomes "…ProfileActivity" and ends with the expected
            // name. The expected value is the failure message.
            assertTrue(expected, "${intent.component!!.className} ${intent.getStringExtra("url") ?: ""}".trim().endsWith(expected))
        }
        // One text element must hold all three lines joined by newlines.
        assertTrue(screenText(open(tap(center.view(R.id.headView)))).contains("Reader\nAccount: reader01\nID: 10086"))
        assertTrue(screenText(open(tap(center.view(R.id.aboutContainer)))).contains("E-Reader\nVersion 1.0"))

        // A saved e-mail that is not bound yet says so.
        data.getAsJsonObject("user").addProperty("email", "juno@park.example")
        // A fresh user center reads the edited data; the e-mail is shown with a not-bound note.
        assertEquals("juno@park.example (not bound)", (userCenter().view(R.id.bindEmailStatusView) as TextView).text.toString())
    }

    @Test
    fun helpTextLinksDialThePhoneAndCopyTheContacts() {
        val contact = userCenter().view(R.id.contactView) as TextView
        val links = (contact.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // Four clickable spans are expected; the first starts a dial intent and the last copies a
        // contact to the clipboard.
        assertEquals(4, links.size)
        links[0].onClick(contact)
        val dial = shadowOf(app).nextStartedActivity
        // Comparing pairs checks the action and the number in one assertion.
        assertEquals(Intent.ACTION_DIAL to "tel:+1 800 555 0199", dial.action to dial.data.toString())
        links[3].onClick(contact)
        assertEquals("help@ereader.example", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun coinShopUserGetsTheDailyCoinsRowInPlaceOfVip() {
        // A non-zero coinShopUser switches the center to its coin-shop layout.
        data.getAsJsonObject("user").addProperty("coinShopUser", 1)
        val center = userCenter()
        assertFalse(center.view(R.id.vipInfoView).isShown)
        assertTrue(screenText(center.requireActivity()).containsAll(listOf("Daily Coins Bundle", "Coins every day")))
        assertTrue(tap(center.view(R.id.dailyCoinsBundleView)).component!!.className.endsWith("DailyCoinsBundleActivity"))
        assertTrue(tap(center.view(R.id.rechargeBtn)).component!!.className.endsWith("CoinShopActivity"))
    }

    @Test
    fun switchingWithoutABoundEmailAsksToBindFirstAndBindingShowsAsBound() {
        val center = userCenter()
        center.view(R.id.switchAccountView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.switch_account_not_bind_tip), dialog.findViewById<TextView>(R.id.contentView).text)
        // Declining in the dialog goes straight to the login screen.
        assertTrue(tap(dialog.findViewById(R.id.negativeBtn)).component!!.className.endsWith("LoginActivity"))
        center.view(R.id.switchAccountView).performClick()
        // Opening the dialog again and confirming starts the bind-e-mail screen instead.
        val bind = open(tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn)))
        assertEquals("Enter a valid e-mail address", bind.submit("me"))
        assertEquals("Done", bind.submit("me@example.com"))
        // A successful bind finishes the screen.
        assertTrue(bind.isFinishing)

        // The bind-phone row is hidden in the user center, so the screen is started directly from
        // the activity.
        BindPhoneActivity.start(center.requireActivity())
        val phone = open(shadowOf(app).nextStartedActivity)
        assertEquals("Enter a valid phone number", phone.submit("call me"))
        assertEquals("Done", phone.submit("+1 555 0100"))

        val bound = userCenter()
        assertEquals("me@example.com", (bound.view(R.id.bindEmailStatusView) as TextView).text)
        assertEquals("+1 555 0100", (bound.view(R.id.bindPhoneStatusView) as TextView).text)
        assertFalse(bound.view(R.id.bindEmailContainer).isEnabled)
        // Clearing the latest dialog makes the final null check show that this tap opened no
        // dialog.
        ShadowDialog.reset()
        assertTrue(tap(bound.view(R.id.switchAccountView)).component!!.className.endsWith("LoginActivity"))
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun loginRefusesAWrongPasswordAndSignsTheOtherAccountIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("Wrong account or password", login.submit("owl", "hoo"))
        assertFalse(login.isFinishing)
        // A refused sign-in leaves no user set.
        assertEquals(null, UserManager.user)
        assertEquals("Done", login.submit("owl", "hoot"))
        // The nickname and the component's user id are checked together as one pair.
        assertEquals("Night Owl" to "10087", UserManager.user!!.nickname to CDComponent.getInstance().userId)
        val text = screenText(userCenter().requireActivity())
        assertTrue(text.containsAll(listOf("Night Owl", "Account: owl", "owl@example.com", "Daily Coins Bundle")))
    }

    @Test
    fun signedInUserIsKnownAfterANewStart() {
        assertEquals("Done", Robolectric.buildActivity(LoginActivity::class.java).setup().get().submit("owl", "hoot"))
        // What outlives the process is on the device: the sign-in is kept in the app's preferences.
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).all.values.any { "s-10087" in it.toString() })
        // The app starts again: the sign-in's session is in its start-up settings.
        ReaderApplication().apply { attachBaseContext(app.baseContext) }.onCreate()
        assertEquals("10087" to "s-10087", CDComponent.getInstance().userId to CDComponent.getInstance().sid)
    }

    @Test
    fun resetPasswordRefusesAnEmptyFieldAndTheNewOneSignsIn() {
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        // An empty new password is refused before the old one is checked.
        assertEquals("Fill in both passwords", reset.submit("secret1", ""))
        assertEquals("Wrong password", reset.submit("secret", "new1"))
        assertEquals("Done", reset.submit("secret1", "new1"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // After the reset, the old password no longer signs in.
        assertEquals("Wrong account or password", login.submit("reader01", "secret1"))
        assertEquals("Done", login.submit("reader01", "new1"))
    }

    @Test
    fun purchaseRecordsListTheBoughtChaptersAndBooks() {
        // The backend is told this chapter and this whole book were bought before the records
        // screen loads.
        StartApp.backend.books.purchasedChapters.add("1001-2")
        StartApp.backend.books.fullBooks.add("2005")
        val records = open(tap(userCenter().view(R.id.purchaseRecordContainer))) as AppCompatActivity
        assertTrue(screenText(records).containsAll(listOf("My purchases", "The Lighthouse Keeper · Chapter 2. The Lamp", "20 coins")))
        val navigator = records.findViewById<MagicIndicator>(R.id.viewPagerIndicator).navigator as CommonNavigator
        (navigator.getPagerTitleView(1) as View).performClick()
        assertEquals(1, records.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(screenText(records).containsAll(listOf("The Long Winter", "500 coins")))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StartApp.startBackend()
    }
}
