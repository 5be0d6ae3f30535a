/*
 * Walks the entry jobs against the local backend: the start screen's update check,
 * phone-and-password login, re-login from a tab that needs it, partner registration with an SMS
 * code and the password reset. The screens are driven by typing into fields and tapping buttons
 * through Activity-level helpers. Outcomes are read from toasts, the next started activity and
 * NetSource.token. Registration and the reset are confirmed by logging in through the API with the
 * new credentials.
 */
package jobs.a.home

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.bridenex.agentx.MainActivity
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.YunFaDanLoginActivity
import com.bridenex.agentx.ui.activity.ForgetPwdActivity
import com.bridenex.agentx.ui.activity.PartnerActivity
import com.priremex.app.source.APIs
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import com.priremex.app.api
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** A1-A5: opening the app, logging in, re-login, registering and resetting the password. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class StartLoginJobsTest : JobTest() {

    /**
     * Works like the base's helper, but on any Activity.
     */
    private fun android.app.Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun android.app.Activity.tap(id: Int) {
        // touchTime is reset first, so the one-second click guard never drops these taps.
        ViewX.touchTime = 0
        findViewById<android.view.View>(id).performClick()
        settle()
    }

    /**
     * Returns true when the backend accepts the phone and password.
     */
    private fun loginWorks(phone: String, password: String) =
        MagicSource.api.login(APIs.LoginBody(phone, password)).toBlocking().first().status

    @Test
    fun `A1 opening the app checks for an update and goes on to home`() {
        val main = launch<MainActivity>()
        // The stand-in's version is newer than the app's: the optional update is offered, and ignored.
        val update = ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("有新版本，请更新", shadowOf(update).title)
        // Declining the optional update lets the start screen go on.
        update.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(HomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // isFinishing shows that the start screen closed itself after starting home.
        assertTrue(main.isFinishing)
    }

    @Test
    fun `A1 an update check that answers a true status with no data still goes on to home`() {
        val server = okhttp3.mockwebserver.MockWebServer()
        // This one canned response gives the update check a true status with null data.
        server.enqueue(okhttp3.mockwebserver.MockResponse().setBody("""{"status":true,"message":"","is_guest":false,"data":null}"""))
        // The property is set after the base's @Before, so the app's requests go to this server
        // instead of the backend.
        System.setProperty("api.host.url", server.url("/").toString())
        val main = launch<MainActivity>()
        // The error path takes the message-less error the missing data raises: it tells the user and goes on.
        assertEquals("网络不顺畅，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertEquals(HomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        server.shutdown()
    }

    @Test
    fun `A2 login with phone and password opens home with the user's token`() {
        val login = launch<YunFaDanLoginActivity>()
        login.type(R.id.edit_phone, "13800138000")
        login.type(R.id.edit_password, "wrong1")
        login.tap(R.id.login_button)
        // The wrong password leaves the user on the login screen and shows the refusal as a toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        login.type(R.id.edit_password, "abc123")
        login.tap(R.id.login_button)
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(NetSource.token.isNotEmpty())
    }

    @Test
    fun `A2 A3 a tab needing login sends a guest to re-login, which signs in and returns home`() {
        val home = launch<HomeActivity>()
        // With the token emptied in @Before the user is a guest, so this tab starts re-login
        // instead of showing.
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recommend
        val next = shadowOf(home).nextStartedActivity
        assertEquals(YuFaDanReLoginActivity::class.java.name, next.component!!.className)
        val relogin = launch<YuFaDanReLoginActivity>(next)
        relogin.type(R.id.edit_phone, "13800138000")
        relogin.type(R.id.edit_password, "abc123")
        relogin.tap(R.id.login_button)
        assertEquals(HomeActivity::class.java.name, shadowOf(relogin).nextStartedActivity.component!!.className)
        assertTrue(NetSource.token.isNotEmpty())
    }

    @Test
    fun `A4 register as a partner with the SMS code`() {
        val partner = launch<PartnerActivity>()
        partner.type(R.id.edit_phone, "13900139000")
        partner.type(R.id.edit_invitation_code, "ZX1001")
        partner.tap(R.id.tv_get_code)
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast())
        partner.type(R.id.edit_code, "246810")
        partner.type(R.id.edit_pwd, "pass99")
        partner.type(R.id.edit_confirm_password, "pass99")
        partner.tap(R.id.btn_commit)
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast())
        // Logging in with the new phone and password proves the account was created.
        assertTrue(loginWorks("13900139000", "pass99"))
    }

    @Test
    fun `A5 a forgotten password is replaced by the one sent by SMS`() {
        val forget = launch<ForgetPwdActivity>()
        forget.type(R.id.ed_phone, "13800138000")
        forget.tap(R.id.tv_commit)
        assertEquals("密码已通过短信发送，请到短信中查收后重新打开APP登录", ShadowToast.getTextOfLatestToast())
        // Logging in with 246810 proves the password was replaced.
        assertTrue(loginWorks("13800138000", "246810"))
    }
}
