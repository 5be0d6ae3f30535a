package jobs.a.me

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.MeFragment
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.CommonWordActivity
import com.bridenex.agentx.ui.activity.IncomeDetailsActivity
import com.bridenex.agentx.ui.activity.MyTeamActivity
import com.bridenex.agentx.ui.activity.PasswordActivity
import com.bridenex.agentx.ui.activity.SettingActivity
import com.bridenex.agentx.ui.activity.WithdrawActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.priremex.app.source.APIs
import com.priremex.app.source.state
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

/** A26: the password change of the settings. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class MeJobsTest : JobTest() {

    /** Signs in and keeps the profile in state, as the login screen does. */
    private fun signInWithProfile() {
        signIn()
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!!
    }

    private fun View.tap(id: Int) {
        ViewX.touchTime = 0
        findViewById<View>(id).performClick()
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
        assertEquals("新密码与确认新密码不一致", ShadowToast.getTextOfLatestToast())
        root.findViewById<EditText>(R.id.edit_confirm_new_password).setText("xyz789")
        root.tap(R.id.button)
        settle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        assertTrue(MagicSource.api.login(APIs.LoginBody("13800138000", "xyz789")).toBlocking().first().status)
    }

}
