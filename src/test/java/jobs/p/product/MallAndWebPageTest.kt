/*
 * Robolectric tests that launch the JD and PDD mall screens and the in-app web view screens, then
 * check their tab labels, which activity a tap starts, the URL each web view loads and what the
 * JavaScript bridge answers. Tests and activities share the global state.url: a test sets it, or a
 * tap sets it, before a web activity is launched, and then compares it with the WebView shadow's
 * last loaded URL. Bridge answers are read from the last JavaScript the WebView evaluated, after
 * settle().
 */
package jobs.p.product

import android.webkit.WebView
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertTrue
import com.priremex.app.ui.jd.activity.JdHomeActivity
import com.priremex.app.ui.pdd.activity.PddHomeActivity
import com.priremex.app.ui.pdd.activity.PddWebviewActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.xFunctor.ViewX

@Config(application = com.priremex.app.base.BaseApp::class)
class MallAndWebPageTest : JobTest() {
    @Before
    fun noOutsideNetwork() = offline()

    /**
     * Gives the tab labels in index order; the !! throws if a tab index has no tab, and callers
     * compare only the last three labels, so earlier tabs can change freely.
     */
    private fun TabLayout.texts() = (0 until tabCount).map { getTabAt(it)!!.text.toString() }

    @Test
    fun p20_theJdMallShowsItsCategoryTabs() {
        val activity = launch<JdHomeActivity>()
        assertEquals(listOf("女装", "男装", "居家日用"), activity.findViewById<TabLayout>(R.id.tab_layout_recommend).texts().takeLast(3))
    }

    @Test
    fun p21_thePddMallShowsItsTabsAndOpensAnActivityPage() {
        signIn()
        val activity = launch<PddHomeActivity>()
        assertEquals(listOf("女装", "男装", "居家日用"), activity.findViewById<TabLayout>(R.id.tab_layout_recommend).texts().takeLast(3))

        ViewX.touchTime = 0
        activity.findViewById<android.view.View>(R.id.ll_red).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PddWebviewActivity::class.java.name, next.component!!.className)
        // The click must store the page URL in state.url before the next activity is built, since
        // the check below expects the web view to load that same value.
        assertEquals("https://mobile.pdd.example/red", state.url)
        val page = Robolectric.buildActivity(PddWebviewActivity::class.java, next).setup().get()
        assertEquals(state.url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun p52_anInAppPageLoadsAndItsBridgeReachesTheBackend() {
        signIn()
        state.url = System.getProperty("api.host.url") + "web/faq"
        val activity = launch<CommonWebViewActivity>(Intent().putExtra("from", "常见问题"))
        assertEquals("常见问题", activity.findViewById<TextView>(R.id.top_title).text.toString())
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        assertEquals(state.url, web.lastLoadedUrl)

        val bridge = web.getJavascriptInterface("WVJBInterface")
        // getJavascriptInterface returns a plain Object, so call is found by reflection; it must
        // take exactly three String parameters (handler name, JSON request, callback id) or
        // getMethod throws.
        bridge.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java)
            .invoke(bridge, "request", """{"url":"session/profile","type":"GET"}""", "cb1")
        settle()
        // The evaluated script doubles as the failure message, and it must name the callback id
        // and also contain the expected profile value.
        assertTrue(web.lastEvaluatedJavascript, "cb1" in web.lastEvaluatedJavascript && "13800138000" in web.lastEvaluatedJavascript)
    }

    @Test
    fun p52_pagesOfOtherHostsGetNoAnswerThroughTheRequestBridge() {
        // The withdrawal introduction (WithdrawActivity's 提现说明) and PDD's red-packet page are not the app's pages.
        signIn()
        // Sends the same profile request through the page's bridge and returns the script
        // evaluated in reply, so both pages below are tested in one way.
        fun answer(page: android.app.Activity): String {
            val web = shadowOf(page.findViewById<WebView>(R.id.webView))
            val bridge = web.getJavascriptInterface("WVJBInterface")
            bridge.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java)
                .invoke(bridge, "request", """{"url":"session/profile","type":"GET"}""", "cb1")
            settle()
            return web.lastEvaluatedJavascript
        }
        state.url = "https://notes.example/share/withdraw-introduction"
        val notes = answer(launch<CommonWebViewActivity>(Intent().putExtra("from", "提现说明")))
        // Passes only if the callback for cb1 is invoked with null as its second argument instead
        // of the profile data.
        assertTrue(notes, "\"cb1\", null)" in notes)
        val mall = launch<PddHomeActivity>()
        tap(mall.findViewById(R.id.ll_red))
        // The Intent started by the mall tap is reused as is, so the page opens with whatever
        // extras the tap put in it.
        val pdd = answer(launch<PddWebviewActivity>(shadowOf(mall).nextStartedActivity))
        assertTrue(pdd, "\"cb1\", null)" in pdd)
    }

    @Test
    fun p21_aPddActivityPageSharesItsSavedPosterToWeChat() {
        // The user opens the PDD mall's red-packet page and taps 微信 below it.
        signIn()
        val mall = launch<PddHomeActivity>()
        tap(mall.findViewById(R.id.ll_red))
        val page = launch<PddWebviewActivity>(shadowOf(mall).nextStartedActivity)
        tap(page.findViewById(R.id.ll_wechat))
        val poster = shadowOf(page).nextStartedActivity.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The shared stream Uri's path must name a file already on disk when the share Intent is
        // started.
        assertTrue("the shared poster $poster was never saved", java.io.File(poster.path!!).exists())
    }
}
