/*
 * Robolectric job tests for the P app's lists: the home feed, categories, brands, business school
 * articles, search, pasted codes and the sales ranking. Most tests launch a screen, settle, and
 * compare adapter data or shown texts with the backend stub's data. Some point the app at another
 * backend by setting the api.host.url system property before the screen is launched. That backend
 * is a MockWebServer with queued answers, a BackendStandIn over an edited copy of data.json, or a
 * socket that never answers. Screens further down a flow are built from the intent the previous
 * screen started, read through its shadow.
 */
package jobs.p.lists

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import org.robolectric.RuntimeEnvironment
import com.priremex.app.R
import com.priremex.app.source.state
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.fragment.BusinessArticleFragment
import com.zhy.view.flowlayout.TagFlowLayout
import com.priremex.app.ui.activity.BrandDetailActivity
import com.priremex.app.ui.activity.BrandSaleActivity
import com.priremex.app.ui.fragment.BrandSaleFragment
import com.priremex.app.ui.activity.CourseActivity
import com.priremex.app.ui.activity.NoticesActivity
import com.priremex.app.ui.activity.RankingActivity
import com.priremex.app.ui.activity.SearchActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.ui.activity.TransformCommandActivity
import com.priremex.app.ui.activity.TypeActivity
import com.priremex.app.ui.fragment.HomeTabOneFragment
import com.priremex.app.ui.fragment.SuperSearchFragment
import com.priremex.app.ui.widget.SearchResultDialog
import backend.BackendStandIn
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/** Jobs P7-P11, P31, P50: the home feed, category, brand, course, search and ranking lists of the P app. */
@Config(application = com.priremex.app.base.BaseApp::class)
class ListsTest : JobTest() {
    /** The texts the user sees on the activity's screen. */
    private fun shown(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * Only shown views count. isShown is false when the view or any ancestor is not visible, so
     * pages and rows out of sight add no texts. An EditText's text is included, since it is a
     * TextView.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Long and Int extras keep their types, and any other value is stored as its toString.
     * "brandId" to 801L can therefore be read with getLongExtra, and "name" to "居家日用" is read as a
     * String.
     */
    private inline fun <reified T : Activity> intent(vararg extras: Pair<String, Any>) =
        Intent(RuntimeEnvironment.getApplication(), T::class.java).apply {
            extras.forEach { (k, v) -> when (v) { is Long -> putExtra(k, v); is Int -> putExtra(k, v); else -> putExtra(k, v.toString()) } }
        }

    @Test
    fun homeSelectionFeedShowsTheProducts() {
        val home = launch<HomeActivity>()
        settle(40)
        // single fails unless the home fragment holds exactly one HomeTabOneFragment child, the
        // selection feed.
        val feed = home.homeFragment!!.childFragmentManager.fragments.filterIsInstance<HomeTabOneFragment>().single()
        assertTrue(feed.superSearchRecyclerAdapter.allData.map { it.short_title }.containsAll(listOf("纯棉短袖T恤", "保温杯500ml")))
    }

    @Test
    fun categoryListShowsOnlyItsCategory() {
        val type = launch<TypeActivity>(intent<TypeActivity>("cid" to 3L, "name" to "居家日用"))
        // Category 3 must list the thermos cup and no title containing T恤, a product of another
        // category.
        val titles = type.adapter.allData.map { it.short_title }
        assertTrue(titles.toString(), "保温杯500ml" in titles && titles.none { "T恤" in it })
    }

    @Test
    fun brandDetailListsTheBrandProducts() {
        val brand = launch<BrandDetailActivity>(intent<BrandDetailActivity>("brandId" to 801L))
        // The brand's products in the order the screen lists them.
        assertEquals(listOf("纯棉短袖T恤", "女士纯棉T恤"), brand.list.map { it.short_title })
    }

    @Test
    fun brandSaleRefreshListsAndOpensTheNewBrands() {
        // The user pulls the brand list down after the server's brands changed: the list shows the new brands, and a tap opens the tapped one.
        val cut = MockWebServer().apply { start() }
        // Builds an answer in the app's response shape (status, message, is_guest, data) from
        // brand_id and name pairs. MockWebServer answers requests in queue order, so the first
        // load gets two brands and the refresh gets one.
        fun brands(vararg names: Pair<Long, String>) = MockResponse().setBody("""{"status":true,"message":"success","is_guest":false,"data":{"brands":[""" +
            names.joinToString(",") { (id, name) -> """{"brand_id":$id,"name":"$name"}""" } + "]}}")
        cut.enqueue(brands(801L to "优衣", 802L to "象印"))
        cut.enqueue(brands(802L to "象印"))
        // 127.0.0.1 by address: the product tests' proxy selector, left for the rest of the run, lets only that host through.
        System.setProperty("api.host.url", "http://127.0.0.1:${cut.port}/")
        try {
            val sale = launch<BrandSaleActivity>()
            // userVisibleHint picks the page the user sees. single fails if none or several are
            // visible.
            val page = sale.supportFragmentManager.fragments.filterIsInstance<BrandSaleFragment>().single { it.userVisibleHint }
            page.refresh2() // what the pull's listener calls
            settle()
            assertEquals(listOf("象印"), page.brandAdapter.allData.map { it.name })
            // The first row below the header of brand names.
            tap(page.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView)
            // The default 0 makes a missing or wrong extra fail the check against 802.
            assertEquals(802L, shadowOf(sale).nextStartedActivity.getLongExtra("brandId", 0))
        } finally {
            // In finally, so the server is shut down even when an assertion fails.
            cut.shutdown()
        }
    }

    @Test
    fun courseListsTheArticles() {
        val course = launch<CourseActivity>()
        assertTrue(course.businessList.map { it.title }.toString(), course.businessList.any { it.title == "三分钟学会转链" })
    }

    @Test
    fun businessSchoolArticlesComeFromTheServerAndOpen() {
        signInWithProfile()
        // The tabIndex extra opens HomeActivity on the discover tab. Tab 1 of its tab layout is
        // the business school.
        val home = launch<HomeActivity>(intent<HomeActivity>("tabIndex" to R.id.navigation_discover))
        tap(home.businessFragment!!.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view)
        val page = home.businessFragment!!.childFragmentManager.fragments.filterIsInstance<BusinessArticleFragment>().single()
        assertEquals(listOf("三分钟学会转链", "如何提现到支付宝", "微信群推广的五个技巧"), page.businessList.map { it.title })
        // The third tag narrows the articles to one, the only one the test data files under that
        // tag.
        tap(page.requireView().findViewById<TagFlowLayout>(R.id.tag_recycler_view).getChildAt(2))
        assertEquals(listOf("微信群推广的五个技巧"), page.businessList.map { it.title })
        page.functionClick(0) // a row's tap (the rows are drawn once fragment_business gives the pager its room)
        assertEquals(CommonWebViewActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Opening article 0 of the filtered list, whose id is 3, sets state.url to its academy
        // page before CommonWebViewActivity starts.
        assertTrue(state.url, state.url.endsWith("web/academy/3"))
    }

    @Test
    fun aPullOnTheBusinessSchoolReloadsItsArticlesAndStops() {
        signInWithProfile()
        val home = launch<HomeActivity>(intent<HomeActivity>("tabIndex" to R.id.navigation_discover))
        tap(home.businessFragment!!.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view)
        val page = home.businessFragment!!.childFragmentManager.fragments.filterIsInstance<BusinessArticleFragment>().single()
        page.businessList.clear()
        val pull = home.businessFragment!!.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection,
        // since the test has no gesture to fire it.
        pull.isRefreshing = true // as the pull gesture does before it calls the listener
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        // The list was cleared before the pull, so three articles show that the reload refilled
        // it. isRefreshing false shows the loading indicator was stopped.
        assertEquals(3, page.businessList.size)
        assertFalse(pull.isRefreshing)
    }

    @Test
    fun keywordSearchOpensSuperSearch() {
        val search = launch<SearchActivity>()
        assertTrue(shown(search).toString(), shown(search).any { it == "连衣裙" })
        search.findViewById<EditText>(R.id.edit).setText("保温杯")
        ViewX.touchTime = 0
        search.findViewById<View>(R.id.click_search).performClick()
        val next = shadowOf(search).nextStartedActivity
        assertEquals(SuperSearchActivity::class.java.name, next.component!!.className)
        // The search screen passes searchType 10 to SuperSearchActivity and keeps the keyword in
        // state.searchKeyword.
        assertEquals(10, next.getIntExtra("searchType", 0))
        assertEquals("保温杯", state.searchKeyword)
    }

    @Test
    fun pastedCodeOpensTheFoundProductOrSuperSearch() {
        signIn()
        val transform = launch<TransformCommandActivity>()
        // A code that matches a product shows a SearchResultDialog. The second code matches none,
        // so the screen falls back to a keyword search with the whole text as keyword.
        transform.findViewById<EditText>(R.id.edit).setText("不锈钢保温杯500ml")
        ViewX.touchTime = 0
        transform.findViewById<View>(R.id.button).performClick()
        settle()
        assertTrue(transform.supportFragmentManager.fragments.any { it is SearchResultDialog })
        transform.findViewById<EditText>(R.id.edit).setText("没有这个商品的口令")
        ViewX.touchTime = 0
        transform.findViewById<View>(R.id.button).performClick()
        settle()
        assertEquals(SuperSearchActivity::class.java.name, shadowOf(transform).nextStartedActivity.component!!.className)
        assertEquals("没有这个商品的口令", state.searchKeyword)
    }

    @Test
    fun searchResultsStayListedAndSortBySales() {
        signIn()
        val search = launch<SearchActivity>()
        search.type(R.id.edit, "女")
        tap(search.findViewById(R.id.click_search))
        val results = launch<SuperSearchActivity>(shadowOf(search).nextStartedActivity)
        // Looked up again on each call, because the visible page changes when a tab is tapped.
        fun shownList() = results.supportFragmentManager.fragments.filterIsInstance<SuperSearchFragment>().single { it.userVisibleHint }
        // The user scrolls to the list's end, where its load-more row shows; the frames go on and the requests come back: the list holds.
        fun stays(vararg titles: String) {
            shownList().requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.run { scrollToPosition(adapter!!.itemCount - 1) }
            // Thirty rounds of 100 ms of frames, each followed by a check, so the list must hold
            // at every step and not only at the end. A load-more that appended the same products
            // again would fail here.
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); settle(2); assertEquals(titles.toList(), shownList().goodList.map { it.short_title }) }
        }
        stays("法式碎花裙", "女士纯棉T恤")
        tap(shownList().requireView().findViewById(R.id.layout_sales_count))
        stays("女士纯棉T恤", "法式碎花裙")
        // The third tab, then a new keyword: the check repeats for the new results.
        tap(results.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.view)
        results.type(R.id.edit, "保温")
        tap(results.findViewById(R.id.click_search))
        stays("保温壶1.5L")
    }

    // A backend stand-in serving the given copy of the data, with the apps pointed at it.
    private fun backendWith(data: String) =
        BackendStandIn(File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) }).also { System.setProperty("api.host.url", it.start()) }

    @Test
    fun aSortTappedWhileTheXinjiangListLoadsListsEachProductOnce() {
        // The user, offered 新疆包邮, taps it on the results of 女 and then 销量 before the list comes back: each load checks
        // delivery for its products (the checks fail here, which keeps them), and the list shows each product once.
        val data = File("../stubs/backend/data.json").readText().replace("\"team_mode\": 1,", "\"team_mode\": 1, \"xjby\": true,")
        // The edited copy adds "xjby": true after "team_mode": 1. The test expects that to show
        // the Xinjiang filter, which it asserts with isShown.
        val other = backendWith(data)
        signInWithProfile()
        val search = launch<SearchActivity>()
        search.type(R.id.edit, "女")
        tap(search.findViewById(R.id.click_search))
        val results = launch<SuperSearchActivity>(shadowOf(search).nextStartedActivity)
        val page = results.supportFragmentManager.fragments.filterIsInstance<SuperSearchFragment>().single { it.userVisibleHint }
        val xinjiang = page.requireView().findViewById<View>(R.id.text_xinjiang)
        assertTrue(xinjiang.isShown)
        // Both taps happen before the main looper runs, so the two loads overlap.
        xinjiang.performClick()
        page.requireView().findViewById<View>(R.id.layout_sales_count).performClick()
        // Both answers are in before the screen takes either, at each of the two steps (keyword check, then list).
        repeat(2) { Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle() }
        settle()
        // After both answers are taken, the list is in sales order with each product once.
        assertEquals(listOf("女士纯棉T恤", "法式碎花裙"), page.goodList.map { it.short_title })
        other.shutdown()
    }

    @Test
    fun clipboardSearchOnSuperSearchListsTheCopiedTitle() {
        // On the results of 女 the user copies part of a product's title, comes back to the app and taps 搜索 in the clipboard dialog: the results list that product.
        val data = File("../stubs/backend/data.json").readText().replace("纯棉短袖T恤男夏季宽松", "纯棉短袖T恤男夏季宽松圆领上衣")
        // The copy lengthens one product's title, so the copied text below is part of that title
        // only.
        val other = backendWith(data)
        signIn()
        val search = launch<SearchActivity>()
        search.type(R.id.edit, "女")
        tap(search.findViewById(R.id.click_search))
        val screen = Robolectric.buildActivity(SuperSearchActivity::class.java, shadowOf(search).nextStartedActivity).setup().also { settle() }
        val results = screen.get()
        (results.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, "纯棉短袖T恤男夏季宽松圆领"))
        // The pause-to-resume cycle stands in for the user leaving the app and coming back. The
        // clipboard dialog is expected to show on the return.
        screen.pause().stop().restart().start().resume().also { settle() }
        // Taps the dialog's view whose text is 搜索.
        tap(results.dialogView().find("搜索")!!)
        assertEquals("纯棉短袖T恤男夏季宽松圆领", results.findViewById<EditText>(R.id.edit).text.toString())
        val shownList = results.supportFragmentManager.fragments.filterIsInstance<SuperSearchFragment>().single { it.userVisibleHint }
        // The copied title goes into the search box, and the visible results list only the product
        // whose full title contains it.
        assertEquals(listOf("纯棉短袖T恤"), shownList.goodList.map { it.short_title })
        other.shutdown()
    }

    @Test
    fun aSearchThatFailsAfterTheUserLeftStartsNoListSearch() {
        // The results of 保温杯 are loading when a notice opens another screen; then the connection drops: the screen
        // left behind sends no list search.
        signIn()
        state.searchKeyword = "保温杯"
        // Port 0 picks a free port. The socket is bound but never accepts, so the screen's
        // requests connect and wait for an answer that never comes, until the socket is closed
        // below.
        val held = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        System.setProperty("api.host.url", "http://127.0.0.1:${held.localPort}/")
        // Cleared so only events from this test are counted.
        JAnalyticsInterface.events.clear()
        Robolectric.buildActivity(SuperSearchActivity::class.java, intent<SuperSearchActivity>("searchType" to 10)).setup().also { settle() }
        // The notice screen opens while the search request is still waiting.
        launch<NoticesActivity>(intent<NoticesActivity>("notice_type" to 1))
        // Closing the socket makes the waiting request fail after the user has left the results
        // screen.
        held.close()
        settle()
        val events = JAnalyticsInterface.events.map { it.eventName }
        // The search_js event must be recorded and JD_search must not, which shows the screen left
        // behind started no list search.
        assertTrue(events.toString(), "search_js" in events && "JD_search" !in events)
    }

    @Test
    fun salesRankingListsProductsBySales() {
        signIn()
        val ranking = launch<RankingActivity>()
        // The first three rows, in the order the ranking returns them.
        assertEquals(listOf("抽纸24包", "原木抽纸30包", "冰丝速干T恤"), ranking.fastPurchaseRecyclerAdapter.allData.take(3).map { it.short_title })
    }
}
