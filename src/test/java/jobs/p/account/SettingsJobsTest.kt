/*
 * Drives the P app's account screens: changing phone and password, the settings page and its
 * switches, Taobao authorisation and the WeChat ids. Screens open from SettingActivity or are
 * launched directly, and each result is checked on screen and against the server through blocking
 * MagicSource.api calls. signsIn and profile ask the server directly, so the checks see what it
 * stored, not what the screen shows. Two helpers change the data behind the tests: taobaoBackend
 * starts a backend with authorisation switched on, and signInAsNewPartner registers and signs in a
 * second user under the first one's invite code.
 */
package jobs.p.account

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import com.google.gson.JsonParser
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.AboutActivity
import com.priremex.app.ui.activity.AddWxActivity
import com.priremex.app.ui.activity.PasswordActivity
import com.priremex.app.ui.activity.PhoneActivity
import com.priremex.app.ui.activity.SettingActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.io.File

/** P44 change phone or password, P45 settings, P46 Taobao authorisation, P47 WeChat id and upline. */
@Config(application = com.priremex.app.base.BaseApp::class)
class SettingsJobsTest : JobTest() {

    private fun alertYes() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Returns only the login status and never sets NetSource.token, so checking a password does
     * not change the current session.
     */
    private fun signsIn(phone: String, password: String) =
        MagicSource.api.login(APIs.LoginBody(phone, password)).toBlocking().first().status

    private fun profile() = MagicSource.api.getProfile().toBlocking().first().data!!.profile

    @Test
    fun p44_theBoundPhoneChangesWithAnSmsCode() {
        signIn()
        val settings = launch<SettingActivity>()
        tap(settings.findViewById(R.id.layout_phone))
        val phone = launch<PhoneActivity>(shadowOf(settings).nextStartedActivity)
        phone.type(R.id.edit_phone, "13922223333")
        // The code is requested before it is typed; 246810 is the same code that registration
        // accepts below.
        tap(phone.findViewById(R.id.button_code))
        phone.type(R.id.edit_code, "246810")
        tap(phone.findViewById(R.id.button))
        assertEquals(phone.getString(R.string.change_ok), toast())
        assertTrue(phone.isFinishing)
        assertEquals("13922223333", profile().phone)
    }

    @Test
    fun p44_thePasswordChangesAfterTheFormChecks() {
        signIn()
        val settings = launch<SettingActivity>()
        tap(settings.findViewById(R.id.layout_change_password))
        val password = launch<PasswordActivity>(shadowOf(settings).nextStartedActivity)
        // Each attempt types over all three fields, taps submit and returns the toast it caused,
        // so attempts can follow one another on the same screen.
        fun attempt(old: String, new: String, again: String): String {
            password.type(R.id.edit_origin_password, old)
            password.type(R.id.edit_new_password, new)
            password.type(R.id.edit_confirm_new_password, again)
            tap(password.findViewById(R.id.button))
            return toast()
        }
        // new12 has five characters, one short of the six-character minimum.
        assertEquals(password.getString(R.string.pwd_6_at_least), attempt("abc123", "new12", "new12"))
        assertEquals(password.getString(R.string.pwd_confirm_error), attempt("abc123", "new123", "new124"))
        // The wrong old password passes the screen's own checks and is refused by the server with
        // its message.
        assertEquals("原密码错误", attempt("abc000", "new123", "new123"))
        assertFalse(password.isFinishing)
        // Only a valid attempt finishes the screen, and signsIn then shows the server accepts
        // new123.
        assertEquals(password.getString(R.string.change_ok), attempt("abc123", "new123", "new123"))
        assertTrue(password.isFinishing)
        assertTrue(signsIn("13800138000", "new123"))
    }

    @Test
    fun p45_settingsShowTheAccountAndTheirSwitchesWork() {
        signIn()
        // One keyword is stored so that clearing the cache has something to remove.
        state.recentSearchKeywords = listOf("保温杯")
        val settings = launch<SettingActivity>()
        assertEquals("138****8000", settings.findViewById<TextView>(R.id.text_phone).text.toString())
        // The backend has a newer version than this build: it is offered.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.new_icon).visibility)
        tap(settings.findViewById(R.id.layout_app_version))
        assertEquals("发现新版本 2.1.0", settings.dialogView().findViewById<TextView>(R.id.tv_title).text.toString())
        tap(settings.dialogView().findViewById(R.id.tv_cancel))

        val notice = settings.findViewById<ImageView>(R.id.image_notice)
        tap(notice)
        // The icon's tag holds the picture it shows, so the switched-off picture is checked
        // through the tag; the server's flag becomes 0.
        assertEquals(R.mipmap.fdsz_button_wxz, notice.tag)
        assertEquals(0L, profile().app_notification_enabled)

        tap(settings.findViewById(R.id.layout_clear))
        assertEquals("缓存已清空", toast())
        assertTrue(state.recentSearchKeywords.isEmpty())

        tap(settings.findViewById(R.id.layout_about))
        assertEquals(AboutActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        // Logout sets the token to an empty string. Putting the old one back and getting is_guest
        // true shows the server ended that session, not just the app.
        val token = NetSource.token
        tap(settings.findViewById(R.id.button_logout))
        alertYes()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(YuFaDanReLoginActivity::class.java.name, next.component!!.className)
        assertEquals("", NetSource.token)
        NetSource.token = token
        assertTrue(MagicSource.api.getProfile().toBlocking().first().is_guest)
    }

    /** A backend whose user has Taobao authorisation switched on and authorised (relation_id 7). */
    private fun taobaoBackend(): BackendStandIn {
        // The data file is parsed as JSON and edited by key, so its formatting does not matter.
        val data = JsonParser.parseString(File("../stubs/backend/data.json").readText()).asJsonObject
        data.getAsJsonObject("taoke").addProperty("relation_auth_enabled", 1)
        // Gives the first user a relation_id of 7 and marks the relation as needed.
        data.getAsJsonArray("users")[0].asJsonObject.getAsJsonObject("profile").apply {
            addProperty("relation_needed", 1)
            addProperty("relation_id", 7)
        }
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        // Starts the server and points api.host.url at it; the caller must shut it down.
        return BackendStandIn(file).also { System.setProperty("api.host.url", it.start()) }
    }

    @Test
    fun p46_taobaoIsUnboundThenAuthorisationOpensTheTaobaoPage() {
        val taobao = taobaoBackend()
        try {
            signIn()
            val settings = launch<SettingActivity>()
            val status = settings.findViewById<TextView>(R.id.text_is_auth)
            // With relation_id set, the status first reads str_auth; confirming the cancel turns
            // it to str_un_auth.
            assertEquals(settings.getString(R.string.str_auth), status.text.toString())
            tap(settings.findViewById(R.id.layout_is_auth))
            alertYes()
            assertEquals(settings.getString(R.string.cancel_auth_ok), toast())
            settle()
            assertEquals(settings.getString(R.string.str_un_auth), status.text.toString())

            tap(settings.findViewById(R.id.layout_is_auth))
            // Once unbound, the tap asks to authorise, and confirming opens the Taobao
            // authorisation page in CommonWebViewActivity.
            tap(settings.dialogView().findViewById(R.id.tv_confirm))
            val next = shadowOf(settings).nextStartedActivity
            assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
            assertEquals("淘宝授权", next.getStringExtra("from"))
            assertTrue(state.url.startsWith("https://oauth.taobao.com/authorize"))
            // The authorisation URL in state starts at Taobao's OAuth authorize path and ends with
            // the current session token.
            assertTrue(state.url.endsWith("relation-auth-app/" + NetSource.token))
        } finally {
            taobao.shutdown()
        }
    }

    /** Signs in a new partner registered under the stand-in's user, whose WeChat id is the upline's. */
    private fun signInAsNewPartner() {
        // The SMS code is asked for first; registration then uses code 246810 and the existing
        // user's invite code ZX1001.
        MagicSource.api.getSmsCode(APIs.SmsBody("13911112222", "ZX1001")).toBlocking().first()
        MagicSource.api.register(APIs.RegisterBody("13911112222", "246810", "pass666", "", "ZX1001")).toBlocking().first()
        val data = MagicSource.api.login(APIs.LoginBody("13911112222", "pass666")).toBlocking().first().data!!
        // The token and the profile from the login are both stored, so the screens act as the new
        // partner.
        NetSource.token = data.token
        state.userProfileData = data
    }

    @Test
    fun p47_theUplineWeChatIsCopiedAndMyOwnIdIsSet() {
        signInAsNewPartner()
        val wx = launch<AddWxActivity>()
        // The new partner has no id of their own yet, so the screen shows the upline's id zxm_wx.
        assertEquals("zxm_wx", wx.findViewById<TextView>(R.id.tvWx).text.toString())
        tap(wx.findViewById(R.id.btnAdd))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("zxm_wx", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Setting one's own id updates the screen, shows a toast, and changes both the server's
        // profile and the profile held in state.
        tap(wx.findViewById(R.id.btnMine))
        val dialog = wx.dialogView()
        dialog.findViewById<EditText>(R.id.edWx).setText("partner_2222")
        tap(dialog.findViewById(R.id.tvCommit))
        assertEquals("partner_2222", wx.findViewById<TextView>(R.id.tvWxMine).text.toString())
        assertEquals(wx.getString(R.string.set_ok), toast())
        assertEquals("partner_2222", profile().public_weixin)
        assertEquals("partner_2222", state.userProfileData.profile.public_weixin)
    }

    @Test
    fun p47_anEmptyOrMalformedWeChatIdIsRefused() {
        signIn()
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!!
        val wx = launch<AddWxActivity>()
        tap(wx.findViewById(R.id.btnMine))
        val edit = wx.dialogView().findViewById<EditText>(R.id.edWx)
        // An empty id is refused with wx_not_null; 9x is refused as malformed.
        edit.setText("")
        tap(wx.dialogView().findViewById(R.id.tvCommit))
        assertEquals(wx.getString(R.string.wx_not_null), toast())
        edit.setText("9x")
        tap(wx.dialogView().findViewById(R.id.tvCommit))
        assertEquals("微信号格式不正确", toast())
        // Neither refusal changes the signed-in user's id, on screen or on the server.
        assertEquals("zxm_wx", wx.findViewById<TextView>(R.id.tvWxMine).text.toString())
        assertEquals("zxm_wx", profile().public_weixin)
    }
}
