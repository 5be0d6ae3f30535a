package jobs.p.me

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.RuntimeEnvironment
import backend.BackendStandIn
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.activity.CommonWordActivity
import com.priremex.app.ui.activity.IncomeDetailsActivity
import com.priremex.app.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.MyWXGroupActivity
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.ui.activity.PersonalStoreActivity
import com.priremex.app.ui.activity.ShareRecordActivity
import com.priremex.app.ui.activity.WithdrawActivity
import jobs.JobTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** A click as the user makes it, after the apps' one-second guard against double taps. */
internal fun View.tap() {
    // Zeroing the last touch time lets the next performClick pass the guard, however close it
    // follows the previous tap.
    ViewX.touchTime = 0
    performClick()
}

internal val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * Throws if the clipboard holds no clip, so call it only after something was copied.
 */
internal fun clipboardText() =
    (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

/** P35 my dashboard, P42 my team, P43 orders: the Me tab of HomeActivity. */
@Config(application = com.priremex.app.base.BaseApp::class)
class MeTabTest : JobTest() {
    private val others = mutableListOf<BackendStandIn>()

    @After
    fun stopOthers() = others.forEach { it.shutdown() }

    private lateinit var home: HomeActivity

    // Must run before anything reads home, since it assigns the lateinit field.
    private fun meTab(): View {
        home = launch(Intent(app, HomeActivity::class.java).putExtra("tabIndex", R.id.navigation_me))
        return home.meFragment!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    // The menu title comes from resources of the locale that the activity was created with. That
    // is why the language test launches a new activity before reading it again.
    private fun meTabWord() = home.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_me).title.toString()

    @Test
    fun dashboardShowsIncomeAndCopiesTheName() {
        signInWithProfile()
        val me = meTab()
        assertEquals("¥568.00", me.text(R.id.text_total_income))
        assertEquals(listOf("10.50", "5.20", "134.00", "181.00"),
            listOf(R.id.text_today_income, R.id.text_yesterday_income, R.id.text_month_income, R.id.text_last_month_income).map { me.text(it) })
        // The phone number appears masked, with the middle digits hidden.
        assertEquals("138****8000", me.text(R.id.text_user_phone))
        assertEquals("张小米", me.text(R.id.tv_name))

        // A long press on the name row copies the name to the clipboard and shows the copy_success
        // toast.
        me.findViewById<View>(R.id.ll_name).performLongClick()
        settle()
        assertEquals("张小米", clipboardText())
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serviceExpiryIsWhiteFromAWeekOnRenewColourUnderAWeekRedWhenExpired() {
        // Dates are written in GMT+8 with a fixed pattern so that the text placed in the data file
        // is the text the screen must show.
        val utc8 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT+8") }
        val data = File("../stubs/backend/data.json").readText().replace("\"show_pay_entry\": false", "\"show_pay_entry\": true")
        // Three cases: 30 days left should show white, 3 days the renew colour and one day past
        // expiry red.
        for ((days, colour) in listOf(30 to R.color.white, 3 to R.color.renew, -1 to R.color.red)) {
            // The Long literal keeps the product in Long: 30 * 86400000 is 2,592,000,000, which is
            // above Int's maximum of 2,147,483,647.
            val expiry = utc8.format(Date(System.currentTimeMillis() + days * 86400000L))
            val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.replace("2027-06-30 23:59:59", expiry)) }
            System.setProperty("api.host.url", BackendStandIn(file).also { others += it }.start())
            signInWithProfile()
            val expiredAt = meTab().findViewById<TextView>(R.id.text_expired_at)
            // The screen shows the expiry to the minute, the first 16 characters of yyyy-MM-dd
            // HH:mm:ss.
            assertEquals("服务到期时间：" + expiry.take(16), expiredAt.text.toString())
            assertEquals("$days days", ContextCompat.getColor(app, colour), expiredAt.currentTextColor)
        }
    }

    @Test
    fun payEntryShowsWhenTheProfileOffersItAndOpensThePayPage() {
        // Turning show_pay_entry on in the profile data is what makes the layout_pay row visible.
        val data = File("../stubs/backend/data.json").readText().replace("\"show_pay_entry\": false", "\"show_pay_entry\": true")
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) }
        System.setProperty("api.host.url", BackendStandIn(file).also { others += it }.start())
        signInWithProfile()
        val pay = meTab().findViewById<View>(R.id.layout_pay)
        assertTrue(pay.isShown)
        pay.tap()
        settle()
        assertEquals(PayActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAdBannerStaysHiddenWhenTheMeDataHasNoAds() {
        // A user with ws_enabled and no ads opens Me: no banner shows (it showed, and a tap on it indexed the empty ads and crashed).
        val data = File("../stubs/backend/data.json").readText().replace(Regex("\"me_ads\": \\[.*\\],"), "\"me_ads\": [],")
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) }
        System.setProperty("api.host.url", BackendStandIn(file).also { others += it }.start())
        signInWithProfile()
        assertFalse(meTab().findViewById<View>(R.id.cl_banner).isShown)
    }

    @Test
    fun languageSwitchesToUyghurAndBack() {
        signInWithProfile()
        val me = meTab()
        assertEquals("我的", meTabWord())
        // Switching language stores the language name in state, changes the app locale and
        // restarts HomeActivity on the Me tab.
        me.findViewById<View>(R.id.btnWu).tap()
        assertEquals("ئۇيغۇر تىلى", state.language)
        assertEquals("wu", app.resources.configuration.locales[0].language)
        val restart = shadowOf(home).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, restart.component!!.className)
        assertEquals(R.id.navigation_me, restart.getIntExtra("tabIndex", 0))
        // Launching the restart Intent creates a new activity under the new locale, whose tab
        // title the next line reads.
        home = launch(restart)
        assertEquals("مېنىڭ", meTabWord())

        home.meFragment!!.requireView().findViewById<View>(R.id.btnCn).tap()
        assertEquals("中文（简体）", state.language)
        assertEquals("zh", app.resources.configuration.locales[0].language)
        home = launch(shadowOf(home).nextStartedActivity)
        assertEquals("我的", meTabWord())
    }

    @Test
    fun myTeamOpensTheTeamPage() {
        signInWithProfile()
        val me = meTab()
        me.findViewById<View>(R.id.layout_my_teams).tap()
        settle()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals(NetSource.API_HOST_URL + "web/team", state.url)
    }

    @Test
    fun ordersAndFindOrderOpenTheOrderPage() {
        signInWithProfile()
        val me = meTab()
        for (entry in listOf(R.id.layout_my_order, R.id.layout_find_order)) {
            // Clearing url first ensures that each round's check reflects the tap just made.
            state.url = ""
            me.findViewById<View>(entry).tap()
            settle()
            assertEquals(CommonWebViewActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
            assertEquals(NetSource.API_HOST_URL + "web/orders", state.url)
        }
    }

    @Test
    fun theMenuOpensItsScreens() {
        signInWithProfile()
        val me = meTab()
        val screens = listOf(R.id.layout_my_groups to MyWXGroupActivity::class, R.id.layout_share_record to ShareRecordActivity::class,
            R.id.layout_income to IncomeDetailsActivity::class, R.id.text_withdraw to WithdrawActivity::class,
            R.id.layout_word to CommonWordActivity::class, R.id.layout_invite to Invivate2Activity::class,
            R.id.layout_mall to PersonalStoreActivity::class)
        for ((entry, screen) in screens) {
            me.findViewById<View>(entry).tap()
            settle(2)
            // nextStartedActivity takes the started Intent off the queue, so each round sees only
            // its own start. The safe calls turn a missing start into a failed assertion instead
            // of a NullPointerException.
            assertEquals(screen.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
    }
}
