/*
 * Base for the Robolectric job tests. Each test gets its own local backend from BackendStandIn,
 * whose URL replaces the hosts the app reads from system properties, and each test starts without
 * a token. Subclasses sign in through the real login API, launch activities, tap views and read
 * toasts and view texts. After each request or tap they settle the main looper, so results posted
 * from background threads reach the screen.
 */
package jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import com.priremex.app.api
import com.game.rxhttp.RxSource
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.io.File

/**
 * Base of the job tests: a fresh backend stand-in on loopback for each test (its data as in stubs/backend/data.json),
 * the app's Application as the test's @Config names it, and the user's sign-in through the app's own API.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh backend with unchanged
     * data.
     */
    val backend = BackendStandIn(File("../stubs/backend/data.json"))

    @Before
    fun startBackend() {
        val host = backend.start()
        // The backend, the shop's web host and Taobao's h5 detail host are all the stand-in.
        listOf("api.host.url", "state.base.url", "taobao.h5.url").forEach { System.setProperty(it, host) }
        NetSource.token = ""
    }

    @After
    fun stopBackend() = backend.shutdown()

    /** Signs the stand-in's user in, as the login screen does, and keeps the token where the app reads it. */
    fun signIn() {
        NetSource.token = MagicSource.api.login(APIs.LoginBody("13800138000", "abc123")).toBlocking().first().data!!.token
    }

    /** Signs in and keeps the profile in state, as the login screen does: the token for both HTTP clients. */
    fun signInWithProfile() {
        val data = MagicSource.api.login(APIs.LoginBody("13800138000", "abc123")).toBlocking().first().data!!
        state.userProfileData = data
        NetSource.token = data.token
        // Unlike signIn, this also passes the token to RxSource and puts the profile in state, for
        // screens that read them there.
        RxSource.setToken(data.token)
    }

    /** Runs the main looper while background requests come back. */
    fun settle(rounds: Int = 20) = repeat(rounds) {
        // Twenty rounds of idling and 50 ms sleeps give background responses about a second to
        // arrive and be handled.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    /** A user's tap: the screens drop taps within a second of the last one, so each test tap starts a fresh second. */
    fun tap(view: View) {
        // Resetting touchTime to zero makes the time since the last accepted click at least 1000
        // ms, so the guard never drops this tap.
        ViewX.touchTime = 0
        view.performClick()
        settle()
    }

    fun FragmentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun FragmentActivity.dialogView(): View =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView

    fun toast() = ShadowToast.getTextOfLatestToast()

    /** The first view at or below this one that shows the text. */
    fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // The search goes depth first in child order, so the first matching TextView wins when
        // several show the same text.
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get().also { settle() }
}
