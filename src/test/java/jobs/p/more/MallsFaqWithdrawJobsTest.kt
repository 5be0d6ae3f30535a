/*
 * Drives three user paths through the app under Robolectric, with BaseApp as the application: the
 * home feed's menu opening the JD and PDD mall screens, a withdrawal confirmed in its dialog, and
 * the FAQ entry on the Me tab. Each test launches its screen through the JobTest helpers and acts
 * on views found by id or by text. It then reads the outcome from the next started intent, a
 * toast, a view's text or the shared state object. The withdrawal path needs its setup in order:
 * sign in, bind a payout account through the API, then sign in again with the profile before any
 * screen opens.
 */
package jobs.p.more

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.activity.IncomeDetailsActivity
import com.priremex.app.ui.activity.WithdrawActivity
import com.priremex.app.ui.fragment.HomeTabOneFragment
import com.priremex.app.ui.jd.activity.JdHomeActivity
import com.priremex.app.ui.pdd.activity.PddHomeActivity
import jobs.JobTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/** P20 and P21 the JD and PDD malls from the home menu, P37 a withdrawal confirmed, P52 the FAQ page from Me. */
@Config(application = com.priremex.app.base.BaseApp::class)
class MallsFaqWithdrawJobsTest : JobTest() {

    /** A touch on a text goes to the nearest view under it that takes clicks. */
    private fun View.tapText(text: String) {
        // The found view is usually a label inside a row, so the loop climbs parents until it
        // reaches one with click listeners and taps the row itself; if it runs past the root, the
        // cast to View fails.
        var view = find(text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        tap(view)
    }

    @Test
    fun p20_p21_theHomeMenuOpensTheJdAndPddMalls() {
        val home = launch<HomeActivity>()
        settle(40)
        // single() fails unless exactly one HomeTabOneFragment is attached under the home
        // fragment, which makes sure the menu read below is the feed's own.
        val feed = home.homeFragment!!.childFragmentManager.fragments.filterIsInstance<HomeTabOneFragment>().single()
        for ((title, mall) in listOf("京东商城" to JdHomeActivity::class.java, "拼多多" to PddHomeActivity::class.java)) {
            // Scrolling to the title's index first lets the list bind that entry so find can see
            // it; if no item has the title, indexOfFirst gives -1 and the tap that follows fails.
            feed.menuListView!!.scrollToPosition(feed.menuList.indexOfFirst { it.title == title })
            settle()
            feed.menuListView!!.tapText(title)
            // nextStartedActivity hands back the oldest intent not yet read, so each pass of the
            // loop checks the intent that its own tap started.
            assertEquals(mall.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun p37_aConfirmedWithdrawalIsSubmittedAndLowersTheBalance() {
        signIn()
        // changeAlipay takes the verify code in its body, so the code request comes first;
        // signInWithProfile then loads the profile after the account is bound.
        MagicSource.api.getChangeAlipayVerifyCode().toBlocking().first()
        MagicSource.api.changeAlipay(APIs.ChangeAlipayBody("张小米", "zxm@example.com", "246810")).toBlocking().first()
        signInWithProfile()
        val income = launch<IncomeDetailsActivity>()
        tap(income.findViewById(R.id.text_withdraw))
        // The withdraw screen is built from the intent the income screen started, so it gets
        // whatever extras that tap put in.
        val withdraw = launch<WithdrawActivity>(shadowOf(income).nextStartedActivity)
        withdraw.type(R.id.edit_money, "20")
        tap(withdraw.findViewById(R.id.button_withdraw))
        tap(withdraw.dialogView().findViewById(R.id.tvCommit))
        assertEquals("提现申请已提交", toast())
        // After the 20 typed is withdrawn, the balance on screen must read 108.50 for the balance
        // the backend holds for this user.
        assertEquals("108.50", withdraw.findViewById<TextView>(R.id.text_money).text.toString())
    }

    @Test
    fun p52_faqFromMeOpensTheFaqPage() {
        signInWithProfile()
        val home = launch<HomeActivity>(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("tabIndex", R.id.navigation_me))
        tap(home.meFragment!!.requireView().findViewById(R.id.layout_faq))
        val next = shadowOf(home).nextStartedActivity
        // The tap sets state.url before the web screen starts, and the screen then loads that URL,
        // as the assert on lastLoadedUrl checks.
        assertEquals(NetSource.API_HOST_URL + "web/faq", state.url)
        val page = launch<CommonWebViewActivity>(next)
        assertEquals(state.url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // A separate OkHttp call fetches the same URL outside the WebView, which Robolectric does
        // not render, to prove the page is served and holds the question text.
        OkHttpClient().newCall(Request.Builder().url(state.url).build()).execute().use {
            assertEquals(200, it.code())
            assertTrue("佣金什么时候到账？" in it.body()!!.string())
        }
    }
}
