/*
 * Robolectric tests that drive the web screens' JavaScript bridge without running any page. The
 * object the WVJBWebView registers as "WVJBInterface" is fetched from its shadow. Its
 * call(handler, JSON data, callback id) stands in for the page's script. The answer is read from
 * the last JavaScript the view evaluated. The tests check that a request for the backend's page is
 * answered, and that "openPage" starts the named activity. They also check that pages of another
 * host get a null answer and that a menu page's Taobao link opens the product detail.
 */
package jobs.a.me

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.MenuWebviewActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.activity.Invivate2Activity
import com.priremex.app.source.state
import com.priremex.app.api
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import wendu.webviewjavascriptbridge.WVJBWebView
import java.net.URL

/** A31, A33: the web pages' JS bridge, the invite posters it opens, and a menu page's item links. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class NoticeWebJobsTest : JobTest() {

    @Test
    fun `A33 A31 a web page requests data through the bridge and opens the invite posters, whose code is copied`() {
        signIn()
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!!
        // state.url is set before the launch, to a page on the same host as api.host.url, the host
        // the bridge's requests go to. The last test sets a foreign host and expects no data back.
        state.url = backendUrl("web/team")
        val web = launch<CommonWebViewActivity>(Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity::class.java).putExtra("from", "团队"))
        val webView = web.findViewById<WVJBWebView>(R.id.webView)
        // The handler name "request" and the JSON with url and type are what a page would pass.
        // "cb1" is the callback id the answer is addressed to.
        val page = shadowOf(webView).getJavascriptInterface("WVJBInterface") as WVJBWebView.PageInterface
        page.call("request", """{"url":"session/profile","type":"GET"}""", "cb1")
        settle()
        // The profile from the backend holds ZX1001, so finding it in the evaluated script shows
        // the profile came back through the callback.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("ZX1001"))
        // No callback id: openPage is checked by the activity it starts, not by an answer.
        page.call("openPage", """{"android_target":"Invivate2Activity"}""", null)
        settle()
        val next = shadowOf(web).nextStartedActivity
        assertEquals(Invivate2Activity::class.java.name, next.component!!.className)
        val invite = launch<Invivate2Activity>(next)
        // ViewX.touchTime is zeroed before a direct performClick, as in the other job tests.
        ViewX.touchTime = 0
        invite.findViewById<View>(R.id.layout_copy).performClick()
        assertEquals("分享口令复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied invite text ends with the profile's code ZX1001.
        assertTrue(clip.endsWith("ZX1001"))
    }

    @Test
    fun `A33 a home menu page's Taobao item link opens that product's detail`() {
        signIn()
        val home = launch<HomeActivity>()
        // The first cell of the first row of the home menu list list_view_p1.
        tap((home.findViewById<RecyclerView>(R.id.list_view_p1).getChildAt(0) as ViewGroup).getChildAt(0))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MenuWebviewActivity::class.java.name, next.component!!.className)
        val web = launch<MenuWebviewActivity>(next)
        val webView = web.findViewById<WVJBWebView>(R.id.webView)
        // Robolectric's web view runs no page: the page's item link goes to its client as a tap on it would.
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        // The page HTML comes from the URL the view last loaded, which the backend serves. The
        // regex takes the first detail.m.taobao.com href in it.
        val link = Regex("href=\"(https://detail\\.m\\.taobao\\.com/[^\"]+)\"").find(page)!!.groupValues[1]
        // true means the client handled the link itself instead of letting the view load it. The
        // handling is expected to start CommodityActivity with product_id 610001.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        settle()
        val detail = shadowOf(web).nextStartedActivity
        assertEquals(CommodityActivity::class.java.name, detail.component!!.className)
        assertEquals("610001", detail.getStringExtra("product_id"))
    }

    @Test
    fun `A31 A33 a page of another host, the feedback page or a scanned link, gets no answer through the request bridge`() {
        signIn()
        // Sends the same profile request from whatever web screen is given and returns the script
        // evaluated in answer.
        fun answer(web: android.app.Activity): String {
            val webView = web.findViewById<WVJBWebView>(R.id.webView)
            (shadowOf(webView).getJavascriptInterface("WVJBInterface") as WVJBWebView.PageInterface)
                .call("request", """{"url":"session/profile","type":"GET"}""", "cb1")
            settle()
            return shadowOf(webView).lastEvaluatedJavascript
        }
        val feedback = answer(launch<CommonWebViewActivity>(Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity::class.java).putExtra("from", "意见反馈")))
        // The substring "cb1", null) means the callback was invoked with null instead of data.
        assertTrue(feedback, "\"cb1\", null)" in feedback)
        // A scanned link: a host other than the backend's, opened in MenuWebviewActivity with an
        // empty "from".
        state.url = "https://www.example.com/"
        val scanned = answer(launch<MenuWebviewActivity>(Intent(RuntimeEnvironment.getApplication(), MenuWebviewActivity::class.java).putExtra("from", "")))
        assertTrue(scanned, "\"cb1\", null)" in scanned)
    }

    private fun backendUrl(path: String) = System.getProperty("api.host.url") + path
}
