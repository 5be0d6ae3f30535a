/*
 * Runs the business jobs against the local backend: the renewal reminder on the recommend tab, the
 * business school on the discover tab (tagged articles, daily tasks, sales phrases) and the
 * notices. Each test signs in with the profile, opens HomeActivity on a bottom-navigation item and
 * taps through the screens. It then checks the intent each tap started, the URL left in state, the
 * API's record or the clipboard. The renewal test starts a second backend with altered data, which
 * others holds until it is shut down.
 */
package jobs.a.biz

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.activity.CommonWordActivity
import com.bridenex.agentx.ui.activity.NoticesActivity
import com.bridenex.agentx.ui.activity.TaskDayActivity
import com.bridenex.agentx.ui.fragment.BusinessFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.priremex.app.api
import com.priremex.app.source.state
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import jobs.JobTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/** A20-A24: the renewal reminder, the business school tab (articles, tasks, phrases) and the notices. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class BizJobsTest : JobTest() {
    private val others = mutableListOf<BackendStandIn>()

    @After
    fun stopOthers() = others.forEach { it.shutdown() }

    /** The list row (a RecyclerView's child) that shows the text. */
    private fun View.row(text: String): View {
        // find!! throws when no view shows the text. The loop climbs parents until it reaches a
        // direct child of a RecyclerView, and the cast fails if it climbs past the decor view
        // without meeting one.
        var row = find(text)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    private fun tab(item: Int): HomeActivity {
        // Each call opens a fresh HomeActivity; selecting the item switches the tab, and settle
        // lets its fragment load.
        val home = launch<HomeActivity>()
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        settle()
        return home
    }

    private fun discover(): Pair<HomeActivity, BusinessFragment> {
        signInWithProfile()
        val home = tab(R.id.navigation_discover)
        return home to home.businessFragment!!
    }

    @Test
    fun `A20 a service ending within a week offers renewal, which opens the pay page`() {
        signInWithProfile()
        tab(R.id.navigation_recommend)
        // With the data file's own expiry, months away, no dialog is expected yet.
        assertNull("no reminder while the service runs for months", ShadowAlertDialog.getLatestAlertDialog())

        // The expiry is set three days ahead (3 × 86,400,000 ms) and formatted in GMT+8 with the
        // pattern the data file uses, so it falls within the week that triggers the reminder.
        val expiry = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT+8") }
            .format(Date(System.currentTimeMillis() + 3 * 86400000L))
        // The replace works only while the data file holds that exact timestamp; otherwise the
        // copy is unchanged and no reminder appears.
        val data = File("../stubs/backend/data.json").readText().replace("2027-06-30 23:59:59", expiry)
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) }
        // A second backend serves the altered copy. Setting the property after the base's @Before
        // sends the next requests to it.
        System.setProperty("api.host.url", BackendStandIn(file).also { others += it }.start())
        // Signing in again loads the profile with the new expiry into state.
        signInWithProfile()
        val home = tab(R.id.navigation_recommend)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("服务到期时间：$expiry", shadowOf(dialog).message.toString())
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals("续费", next.getStringExtra("from"))
        assertTrue(state.url.endsWith("/pay"))
    }

    @Test
    fun `A21 a business school article of a chosen tag opens in the web view`() {
        val (home, biz) = discover()
        val view = biz.requireView()
        tap(view.findViewById(R.id.rl_bussiness))
        // Choosing a tag filters the article list: the next assertion checks that an article
        // outside the tag is absent before one inside it is tapped.
        tap(view.findViewById<RecyclerView>(R.id.tag_recycler_view).row("推广技巧"))
        val articles = view.findViewById<RecyclerView>(R.id.task_new)
        assertNull(articles.find("三分钟学会转链"))
        tap(articles.row("微信群推广的五个技巧"))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals("微信群推广的五个技巧", next.getStringExtra("from"))
        // The article's page URL is the backend host plus a fixed path, and it is checked exactly.
        assertEquals(NetSource.API_HOST_URL + "web/academy/3", state.url)
    }

    @Test
    fun `A22 the daily tasks show on the tab, and a task picked on the daily screen is recorded`() {
        val (home, biz) = discover()
        val view = biz.requireView()
        assertTrue(view.findViewById<RecyclerView>(R.id.task_day).find("今日分享3个商品") != null)
        tap(view.findViewById(R.id.ll_task_day))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(TaskDayActivity::class.java.name, next.component!!.className)
        // The intent that HomeActivity started is launched by hand, because Robolectric only
        // records started activities.
        val day = launch<TaskDayActivity>(next)
        val row = day.findViewById<RecyclerView>(R.id.recyler_task_day).row("今日收藏2个商品")
        // tv_money picks the task; the API is then asked directly whether task t2 is recorded as
        // picked.
        tap(row.findViewById(R.id.tv_money))
        assertTrue(MagicSource.api.getTaskDaily().toBlocking().first().data!!.items.first { it.id == "t2" }.is_picked)
        tap(row.findViewById(R.id.tv_task))
        assertEquals(CommodityActivity::class.java.name, shadowOf(day).nextStartedActivity.component!!.className)
    }

    @Test
    fun `A23 a sales phrase opened from the business school is copied`() {
        val (home, biz) = discover()
        tap(biz.requireView().findViewById(R.id.rl_common))
        val words = launch<CommonWordActivity>(shadowOf(home).nextStartedActivity)
        var row = words.window.decorView.find("早安")!!
        // Here the tappable row is the ancestor with id ll_top, not a RecyclerView child, so the
        // climb stops at that id. It fails with a cast error if no such ancestor is found.
        while (row.id != R.id.ll_top) row = row.parent as View
        tap(row)
        assertEquals("复制成功", toast())
        // primaryClip!! throws if nothing was copied. The first item's text is the whole phrase,
        // not the title that was found on screen.
        val clip = (words.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("早上好，今天的好物来啦", clip.getItemAt(0).text.toString())
    }

    @Test
    fun `A24 the notices open from home, a notice opens its page and a product notice its product`() {
        signInWithProfile()
        val home = tab(R.id.navigation_selection)
        tap(home.findViewById(R.id.layout_notice))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(NoticesActivity::class.java.name, next.component!!.className)
        val notices = launch<NoticesActivity>(next)
        // The page shown first, the team notices, lists its notices without a switch of tabs.
        tap(notices.window.decorView.row("爆款推荐"))
        assertEquals(CommodityActivity::class.java.name, shadowOf(notices).nextStartedActivity.component!!.className)
        // The product notice opens CommodityActivity and leaves the product with id 610003 in
        // state.
        assertEquals("610003", state.commonProductData.id)

        notices.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        settle()
        tap(notices.window.decorView.row("平台公告"))
        val page = shadowOf(notices).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("通知详情", page.getStringExtra("from"))
        // The page is the stand-in's, whole; the web view loads it and the page answers.
        assertEquals(NetSource.API_HOST_URL + "web/notice/1", state.url)
        val webView = launch<CommonWebViewActivity>(page).findViewById<WebView>(R.id.webView)
        assertEquals(state.url, shadowOf(webView).lastLoadedUrl)
        // The page is fetched again straight over HTTP, outside the web view, to check its
        // content.
        assertTrue(URL(state.url).readText().contains("双12活动佣金翻倍"))
    }
}
