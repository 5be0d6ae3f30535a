/*
 * Drives the first-start, login, partner sign-up, password reset and clipboard-search screens end
 * to end under Robolectric, against the backend that MagicSource.api reaches. Each test launches
 * an activity and types or taps through the JobTest helpers. It then reads what the app produced:
 * the next started intent, the latest toast, a dialog's views, or the shared NetSource.token.
 * Whatever the screens don't show is checked by calling the API directly, as signsIn does for
 * credentials. Tests that need a session call signIn first. The empty-token check in the
 * login-form test assumes a test starts without one.
 */
package jobs.p.account

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.priremex.app.MainActivity
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.APIs
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.AboutActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.ForgetPwdActivity
import com.priremex.app.ui.activity.PartnerActivity
import com.priremex.app.ui.activity.SettingActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** P1 start, P2 privacy page, P3/P4 login and forced re-login, P5 partner sign-up, P6 password reset, P12 clipboard search. */
@Config(application = com.priremex.app.base.BaseApp::class)
class StartLoginJobsTest : JobTest() {

    /**
     * Checks a phone and password against the login API without using the login screen, blocking
     * until the first response arrives and returning its status. The partner and reset tests use
     * it to prove which password the server now accepts, with true for a match and false
     * otherwise.
     */
    private fun signsIn(phone: String, password: String) =
        MagicSource.api.login(APIs.LoginBody(phone, password)).toBlocking().first().status

    @Test
    fun p1_firstStartAsksConsentThenOpensHomeWithTheNewbieTask() {
        // Signed in before launch, so this first start is expected to end at home, as the final
        // assertions check.
        signIn()
        val main = launch<MainActivity>()
        val consent = main.dialogView()
        // The consent text must contain the raw_content2 string; the privacy link tapped in the
        // next test lives in this same text.
        assertTrue(consent.findViewById<TextView>(R.id.tv_content).text.contains(main.getString(R.string.raw_content2)))
        tap(consent.findViewById(R.id.tv_continue))
        // This build is older than the backend's version: the update is offered, and "later" goes on.
        val update = main.dialogView()
        // The expected title holds the backend's version number literally, so a new server version
        // changes this assertion.
        assertEquals("发现新版本 2.1.0", update.findViewById<TextView>(R.id.tv_title).text.toString())
        tap(update.findViewById(R.id.tv_cancel))
        // nextStartedActivity hands back the first intent started since launch, which is home only
        // once both dialogs are gone.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // The jionable extra set to true is what the newbie-task test passes to home to get the
        // task dialog.
        assertTrue(next.getBooleanExtra("jionable", false))
        assertTrue(main.isFinishing)
    }

    @Test
    fun p2_theConsentLinkOpensThePrivacyPage() {
        val main = launch<MainActivity>()
        val content = main.dialogView().findViewById<TextView>(R.id.tv_content)
        // The link is a ClickableSpan inside the consent text; first() takes the earliest span, so
        // another link placed ahead of it would change what is opened.
        val link = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first() }
        // The span's onClick is called directly instead of locating it by touch position.
        link.onClick(content)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        // The intent is launched so that the WebView's shadow can report the URL last handed to
        // loadUrl.
        val page = launch<CommonWebViewActivity>(next)
        assertEquals(NetSource.API_HOST_URL + "privacy.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun p3_logInKeepsTheTokenAndOpensHome() {
        val login = launch<YuFaDanReLoginActivity>()
        login.type(R.id.edit_phone, "13800138000")
        login.type(R.id.edit_password, "abc123")
        // The agreement box has to be ticked; the next test shows the refusal when it isn't.
        login.findViewById<CheckBox>(R.id.cb_raw).isChecked = true
        tap(login.findViewById(R.id.login_button))
        // Lets the asynchronous login response arrive before the started activity and the token
        // are read.
        settle()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(NetSource.token.isNotEmpty())
        // Asks the profile API directly, so this proves that the stored token belongs to a real
        // account and not a guest.
        assertFalse(MagicSource.api.getProfile().toBlocking().first().is_guest)
        // The phone is kept to fill the form next time.
        assertEquals("13800138000", launch<YuFaDanReLoginActivity>().findViewById<EditText>(R.id.edit_phone).text.toString())
    }

    @Test
    fun p3_theLoginFormRefusesBadInputAndAWrongPassword() {
        val login = launch<YuFaDanReLoginActivity>()
        val button = login.findViewById<View>(R.id.login_button)
        // Every attempt sets all three inputs. Each case below changes one of them from the valid
        // set 13800138000, abc123 and ticked, so the toast names the first check that fails.
        fun attempt(phone: String, password: String, agreed: Boolean): String {
            login.type(R.id.edit_phone, phone)
            login.type(R.id.edit_password, password)
            login.findViewById<CheckBox>(R.id.cb_raw).isChecked = agreed
            tap(button)
            settle()
            return toast()
        }
        assertEquals(login.getString(R.string.input_phone), attempt("", "abc123", true))
        assertEquals(login.getString(R.string.input_pwd), attempt("13800138000", "", true))
        // "abc12" has five characters, one short of the six-character minimum that pwd_6 names.
        assertEquals(login.getString(R.string.pwd_6), attempt("13800138000", "abc12", true))
        // An eleven-digit number starting with 2 passes the empty and length checks but fails the
        // phone format check.
        assertEquals(login.getString(R.string.phone_err), attempt("23800138000", "abc123", true))
        assertEquals(login.getString(R.string.need_accept_raw), attempt("13800138000", "abc123", false))
        // Only this case passes every local check, so the refusal comes from the server as plain
        // text and not from a string resource.
        assertEquals("密码错误", attempt("13800138000", "abc999", true))
        assertFalse(login.isFinishing)
        // After six refused attempts the screen is still open and no token has been stored.
        assertTrue(NetSource.token.isEmpty())
    }

    @Test
    fun p4_anExpiredSessionSendsTheUserToLogIn() {
        // A token the server rejects; SettingActivity's requests at launch are then expected to
        // bounce the user to login.
        NetSource.token = "expired"
        val settings = launch<SettingActivity>()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(YuFaDanReLoginActivity::class.java.name, next.component!!.className)
        // The login screen is opened with the action extra "logout".
        assertEquals("logout", next.getStringExtra("action"))
        assertEquals("请先登录", toast())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun p5_aPartnerRegistersWithTheSmsCode() {
        val login = launch<YuFaDanReLoginActivity>()
        tap(login.findViewById(R.id.text_apply_partner))
        // The intent started by the partner link is launched to get the partner screen itself.
        val partner = launch<PartnerActivity>(shadowOf(login).nextStartedActivity)
        partner.type(R.id.edit_phone, "13911112222")
        partner.type(R.id.edit_invitation_code, "ZX1001")
        tap(partner.findViewById(R.id.tv_get_code))
        assertEquals(partner.getString(R.string.send_code_ok), toast())
        // After a successful send the get-code button stays disabled.
        assertFalse(partner.findViewById<View>(R.id.tv_get_code).isEnabled)
        partner.type(R.id.edit_code, "246810")
        partner.type(R.id.edit_pwd, "pass666")
        tap(partner.findViewById(R.id.btn_commit))
        // Commit doesn't register straight away. A confirmation dialog appears, and only its
        // confirm button submits the form.
        val confirm = partner.dialogView()
        assertTrue(confirm.findViewById<TextView>(R.id.tv_content).text.contains("张小米"))
        tap(confirm.findViewById(R.id.tv_confirm))
        assertEquals(partner.getString(R.string.apply_ok), toast())
        assertTrue(partner.isFinishing)
        // Registration is proven by logging in with the new phone and password through the API.
        assertTrue(signsIn("13911112222", "pass666"))
    }

    @Test
    fun p5_registrationNeedsAValidPhoneAndAnSmsCodeFirst() {
        val partner = launch<PartnerActivity>()
        // The format check runs before any code is requested: a number starting 12 is refused,
        // while 13911112222 is accepted below.
        partner.type(R.id.edit_phone, "12911112222")
        partner.type(R.id.edit_invitation_code, "ZX1001")
        tap(partner.findViewById(R.id.tv_get_code))
        assertEquals("请输入正确格式的手机号", toast())
        partner.type(R.id.edit_phone, "13911112222")
        partner.type(R.id.edit_code, "246810")
        partner.type(R.id.edit_pwd, "pass666")
        // A typed code isn't enough: commit is refused with get_code_need while no code has been
        // requested.
        tap(partner.findViewById(R.id.btn_commit))
        assertEquals(partner.getString(R.string.get_code_need), toast())
        partner.type(R.id.edit_invitation_code, "NOPE99")
        tap(partner.findViewById(R.id.tv_get_code))
        // An unknown invitation code is refused by the server when the code is requested, with its
        // own message text.
        assertEquals("邀请码不存在", toast())
        // None of the refused steps created the account, so the login check fails.
        assertFalse(signsIn("13911112222", "pass666"))
    }

    @Test
    fun p6_aForgottenPasswordIsResetBySms() {
        val login = launch<YuFaDanReLoginActivity>()
        tap(login.findViewById(R.id.text_forget_password))
        val forget = launch<ForgetPwdActivity>(shadowOf(login).nextStartedActivity)
        forget.type(R.id.ed_phone, "13800138000")
        tap(forget.findViewById(R.id.tv_commit))
        assertEquals(forget.getString(R.string.send_again_tip), toast())
        // The reset replaces the old password, and the server then accepts 246810, the same value
        // the partner test types as its SMS code.
        assertFalse(signsIn("13800138000", "abc123"))
        assertTrue(signsIn("13800138000", "246810"))
    }

    @Test
    fun p12_copiedProductTextIsFoundAndOpens() {
        signIn()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The product text sits between two ￥ marks, with other words after them.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "￥不锈钢保温杯500ml￥ 打开淘宝"))
        // Launching AboutActivity is enough for the clipboard to be read and a dialog for the
        // matched product to appear.
        val screen = launch<AboutActivity>()
        val found = screen.dialogView()
        assertTrue(found.findViewById<TextView>(R.id.tv_title).text.contains("保温杯500ml"))
        // After being read, the clipboard holds an empty text.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        tap(found.findViewById(R.id.root_view))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CommodityActivity::class.java.name, next.component!!.className)
        // Tapping the dialog's root view opens the matched product, with goods_id 610003.
        assertEquals("610003", next.getStringExtra("goods_id"))
    }
}
