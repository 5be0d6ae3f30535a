/*
 * Covers the Me tab of HomeActivity and the screens it opens: income, team, pay, settings with
 * logout, password change and withdrawal. meTab signs in with the profile, launches home, switches
 * the bottom navigation to Me and settles, then returns the activity with its fragment. Screens
 * are opened by reading the intent that home recorded and launching it. Each result is checked
 * both on screen and, where it matters, against the server through blocking MagicSource.api calls.
 */
package jobs.a.me

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.MeFragment
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.IncomeDetailsActivity
import com.bridenex.agentx.ui.activity.MyTeamActivity
import com.bridenex.agentx.ui.activity.PasswordActivity
import com.bridenex.agentx.ui.activity.SettingActivity
import com.bridenex.agentx.ui.activity.WithdrawActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import backend.BackendStandIn
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.source.APIs
import com.priremex.app.api
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.io.File

/** A25-A28: the Me dashboard and what it opens: settings (password, logout), income, withdraw, my team. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class MeJobsTest : JobTest() {

    private fun meTab(): Pair<HomeActivity, MeFragment> {
        signInWithProfile()
        val home = launch<HomeActivity>()
        // Setting selectedItemId runs the navigation listener just as a tap on the tab would;
        // settle then lets the fragment load its data.
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
        settle()
        // !! fails the test if switching tabs did not create the Me fragment.
        return home to home.meFragment!!
    }

    /**
     * Zeroes ViewX.touchTime before every click, so each tap starts from the same value no matter
     * what the previous tap left there.
     */
    private fun View.tap(id: Int) {
        ViewX.touchTime = 0
        findViewById<View>(id).performClick()
    }

    @Test
    fun `A25 the dashboard shows the user's income, and my team opens the team screen`() {
        val (home, me) = meTab()
        val view = me.requireView()
        assertEquals("¥568.00", view.findViewById<TextView>(R.id.text_total_income).text.toString())
        // The phone shown is the signed-in number with its middle hidden: 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", view.findViewById<TextView>(R.id.text_user_phone).text.toString())
        view.tap(R.id.layout_my_teams)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MyTeamActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun `A25 the pay entry shows when the profile offers it and opens the pay page`() {
        // A plain text replace; it depends on the exact spacing of the flag in data.json, and if
        // nothing matches, the pay entry stays hidden and the check below fails.
        val data = File("../stubs/backend/data.json").readText().replace("\"show_pay_entry\": false", "\"show_pay_entry\": true")
        // The edited copy goes to a temp file deleted at exit, so the shared data file is left
        // unchanged.
        val offering = BackendStandIn(File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) })
        // start() returns the server's base URL, and api.host.url points the app at this server
        // for the rest of the test.
        System.setProperty("api.host.url", offering.start())
        try {
            val (home, me) = meTab()
            assertTrue(me.requireView().findViewById<View>(R.id.layout_pay).isShown)
            me.requireView().tap(R.id.layout_pay)
            assertEquals(PayActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        } finally {
            // Runs in finally, so the server is shut down even when an assertion fails.
            offering.shutdown()
        }
    }

    @Test
    fun `A26 a new password is checked, saved on the server and usable to sign in`() {
        signInWithProfile()
        val screen = launch<PasswordActivity>()
        val root = screen.window.decorView
        root.findViewById<EditText>(R.id.edit_origin_password).setText("abc123")
        root.findViewById<EditText>(R.id.edit_new_password).setText("xyz789")
        root.findViewById<EditText>(R.id.edit_confirm_new_password).setText("xyz788")
        root.tap(R.id.button)
        // The confirm field differs by one character, so the screen refuses before anything is
        // sent.
        assertEquals("新密码与确认新密码不一致", ShadowToast.getTextOfLatestToast())
        root.findViewById<EditText>(R.id.edit_confirm_new_password).setText("xyz789")
        root.tap(R.id.button)
        settle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // Signing in with the new password shows that the server saved it, not only that the
        // screen finished.
        assertTrue(MagicSource.api.login(APIs.LoginBody("13800138000", "xyz789")).toBlocking().first().status)
    }

    @Test
    fun `A26 settings opened from Me log the user out after confirming`() {
        val (home, me) = meTab()
        me.requireView().tap(R.id.image_setting)
        val setting = launch<SettingActivity>(shadowOf(home).nextStartedActivity)
        setting.window.decorView.tap(R.id.button_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(YuFaDanReLoginActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        // Once logged out, the share records call reports status false.
        assertFalse(MagicSource.api.getShareRecordsData().toBlocking().first().status)
    }

    @Test
    fun `A27 income details opened from Me show the wallet and the months`() {
        val (home, me) = meTab()
        me.requireView().tap(R.id.layout_income)
        val income = launch<IncomeDetailsActivity>(shadowOf(home).nextStartedActivity)
        // This screen uses the full-width ￥ sign, not the ¥ on the dashboard, so the strings must
        // match exactly.
        assertEquals("￥128.50", income.findViewById<TextView>(R.id.wallet).text.toString())
        assertEquals("￥186.00", income.findViewById<TextView>(R.id.month).text.toString())
    }

    @Test
    fun `A28 a withdrawal is checked against the balance and the minimum, then refused without Alipay`() {
        val (home, me) = meTab()
        me.requireView().tap(R.id.text_withdraw)
        val withdraw = launch<WithdrawActivity>(shadowOf(home).nextStartedActivity)
        val root = withdraw.window.decorView
        // mapOf keeps insertion order: 500 is over the balance, 5 is under the 10.0 minimum, and
        // 20 passes both checks but is refused for lack of an Alipay binding. The same field is
        // typed over on each pass.
        mapOf("500" to "提现金额不能大于余额", "5" to "最小提现金额10.0元", "20" to "请先绑定支付宝").forEach { (money, message) ->
            root.findViewById<EditText>(R.id.edit_money).setText(money)
            root.tap(R.id.button_withdraw)
            settle()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun `A28 an amount that is not a number is refused on the spot and not sent`() {
        val (home, me) = meTab()
        me.requireView().tap(R.id.text_withdraw)
        val withdraw = launch<WithdrawActivity>(shadowOf(home).nextStartedActivity)
        // A lone dot does not parse as an amount.
        withdraw.findViewById<EditText>(R.id.edit_money).setText(".")
        withdraw.window.decorView.tap(R.id.button_withdraw)
        settle()
        // Robolectric clears toasts between tests, so null means no toast at all was shown,
        // including during the navigation.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertFalse(withdraw.isFinishing)
    }
}
