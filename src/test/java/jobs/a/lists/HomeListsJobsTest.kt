package jobs.a.lists

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.activity.BrandSaleActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.activity.CompilationActivity
import com.bridenex.agentx.ui.activity.MyTeamActivity
import com.bridenex.agentx.ui.activity.NinePostageActivity
import com.bridenex.agentx.ui.activity.PurchaseRankActivity
import com.bridenex.agentx.ui.activity.SearchActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.ui.activity.TypeActivity
import com.bridenex.agentx.ui.fragment.BrandSaleFragment
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.fragment.MyTeamsFragment
import com.priremex.app.api
import com.priremex.app.source.state
import jobs.JobTest
import jobs.p.product.offline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import java.time.Duration

/** The texts shown at or below this view. */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The list row (a child of a RecyclerView) that shows the text. */
internal fun View.row(text: String): View? {
    if (this !is ViewGroup) return null
    (0 until childCount).asSequence().mapNotNull { getChildAt(it).row(text) }.firstOrNull()?.let { return it }
    return if (this is RecyclerView) (0 until childCount).map { getChildAt(it) }.firstOrNull { text in it.texts() } else null
}

/** A6-A9, A30: the home feed and its menus, category and themed lists, the keyword search, the team counts. */
// A tall screen, so the lists below the filter rows get room to show their rows.
@Config(application = com.bridenex.agentx.base.BaseApp::class, qualifiers = "h1200dp")
class HomeListsJobsTest : JobTest() {

    /** The texts on screen once the next frames are drawn. */
    private fun Activity.texts(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return window.decorView.texts()
    }

    private fun TabLayout.titles() = (0 until tabCount).map { getTabAt(it)!!.text.toString() }

    @Test
    fun `A6 the home feed shows the categories, the portal menu and the products, and a menu item opens its screen`() {
        signIn()
        val home = launch<HomeActivity>()
        assertEquals(listOf("精选", "女装", "男装", "居家日用"), home.findViewById<TabLayout>(R.id.tab_layout_recommend).titles())
        val texts = home.texts()
        assertTrue(texts.toString(), "排行榜" in texts && "纯棉短袖T恤" in texts)
        // Scrolled to its end, the feed holds each of its three products once and says there are no more.
        val feed = home.window.decorView.row("纯棉短袖T恤")!!.parent as RecyclerView
        repeat(3) { feed.scrollToPosition(feed.adapter!!.itemCount - 1); settle() }
        assertEquals(3, (feed.adapter as RecyclerArrayAdapter<*>).count)
        assertTrue("没有更多了" in home.texts())
        tap(home.window.decorView.row("排行榜")!!)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PurchaseRankActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("position", -1))
    }

    @Test
    fun `A7 a sub-category lists its products once, and the Tmall filter narrows them`() {
        // The extras of the home category menu (HomeFragment.function): the sub-category, its name and category.
        val type = launch<TypeActivity>(Intent().putExtra("classify", 201L).putExtra("name", "衬衫").putExtra("cid", 2L))
        val texts = type.texts()
        assertTrue(texts.toString(), "衬衫" in texts && "纯棉短袖T恤" !in texts && "没有更多了" in texts)
        assertEquals(texts.toString(), 1, texts.count { it == "免烫衬衫" })
        tap(type.findViewById(R.id.text_tmall))
        assertTrue("免烫衬衫" !in type.texts())
    }

    @Test
    fun `A7 the Xinjiang filter switched off before its delivery checks answer leaves the sub-category's list whole`() {
        offline() // Taobao is out of reach: its delivery checks fail at once
        val type = launch<TypeActivity>(Intent().putExtra("classify", 201L).putExtra("name", "衬衫").putExtra("cid", 2L))
        // On, and off again before the checks that switching on sends have answered.
        ViewX.touchTime = 0; type.findViewById<View>(R.id.text_xinjiang).performClick()
        ViewX.touchTime = 0; type.findViewById<View>(R.id.text_xinjiang).performClick()
        // Their failures come back and are handled (the list's load-more, which the switch-off starts, has not yet answered).
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        val titles = type.adapter.allData.map { it.short_title }
        assertTrue(titles.toString(), "免烫衬衫" in titles)
    }

    @Test
    fun `A8 the 9_9 list, a themed collection and the rank opened from the home menu show their products`() {
        signIn()
        val nine = launch<NinePostageActivity>()
        assertTrue(nine.texts().toString(), "原木抽纸30包" in nine.texts())
        val home = launch<HomeActivity>()
        tap(home.window.decorView.row("夏日清凉")!!)
        val compilation = launch<CompilationActivity>(shadowOf(home).nextStartedActivity)
        val texts = compilation.texts()
        assertTrue(texts.toString(), "纯棉短袖T恤" in texts && "女士纯棉T恤" in texts && "保温杯500ml" !in texts)
        // 排行榜 opens on 实时榜, whose page asks for its rank on opening.
        tap(home.window.decorView.row("排行榜")!!)
        val rank = launch<PurchaseRankActivity>(shadowOf(home).nextStartedActivity)
        assertTrue(rank.texts().toString(), "原木抽纸30包" in rank.texts())
    }

    @Test
    fun `A8 pulled down after the server's brands changed, the brand sale list shows the new brands and a tap opens the tapped one`() {
        val cut = MockWebServer().apply { start() }
        fun brands(vararg names: Pair<Long, String>) = MockResponse().setBody("""{"status":true,"message":"success","is_guest":false,"data":{"brands":[""" +
            names.joinToString(",") { (id, name) -> """{"brand_id":$id,"name":"$name"}""" } + "]}}")
        cut.enqueue(brands(801L to "优衣", 802L to "象印"))
        cut.enqueue(brands(802L to "象印"))
        // 127.0.0.1 by address: the product tests' proxy selector, left for the rest of the run, lets only that host through.
        System.setProperty("api.host.url", "http://127.0.0.1:${cut.port}/")
        try {
            val sale = launch<BrandSaleActivity>()
            val page = sale.supportFragmentManager.fragments.filterIsInstance<BrandSaleFragment>().single { it.userVisibleHint }
            page.refresh2() // what the pull's listener calls
            settle()
            assertEquals(listOf("象印"), page.brandAdapter.allData.map { it.name })
            // The first row below the header of brand names.
            tap(page.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView)
            assertEquals(802L, shadowOf(sale).nextStartedActivity.getLongExtra("brandId", 0))
        } finally {
            cut.shutdown()
        }
    }

    @Test
    fun `A9 a hot word on the search screen lists its matches on opening, and a result opens its detail`() {
        signIn()
        val search = launch<SearchActivity>()
        val hot = search.findViewById<ViewGroup>(R.id.flow_layout_search)
        tap((0 until hot.childCount).map { hot.getChildAt(it) }.first { "连衣裙" in it.texts() })
        val results = launch<SuperSearchActivity>(shadowOf(search).nextStartedActivity)
        val texts = results.texts()
        assertTrue(texts.toString(), "法式碎花裙" in texts && "纯棉短袖T恤" !in texts)
        tap(results.window.decorView.row("法式碎花裙")!!)
        assertEquals(CommodityActivity::class.java.name, shadowOf(results).nextStartedActivity.component!!.className)
        assertEquals("610002", state.commonProductData.id)
        // A keyword typed in the box and searched replaces the list with its own matches.
        results.type(R.id.edit, "T恤"); tap(results.findViewById(R.id.click_search))
        assertTrue(results.texts().toString(), "女士纯棉T恤" in results.texts() && "法式碎花裙" !in results.texts())
        // 销量 puts the better-selling T恤 first.
        tap(results.findViewById(R.id.layout_sales_count))
        assertEquals("纯棉短袖T恤", results.superSearchRecyclerAdapter.allData.first().short_title)
    }

    @Test
    fun `A30 my team shows the member count of each level and lists the members`() {
        signIn()
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!!
        val team = launch<MyTeamActivity>()
        assertEquals(listOf("  A级（2）  ", "  B级（1）  ", "  团队（0）  "), team.findViewById<TabLayout>(R.id.tab_layout).titles())
        // The A page lists its members, and hands the refresh on to A's screen without a cast error.
        val page = team.supportFragmentManager.fragments.filterIsInstance<MyTeamsFragment>().first { it.position == 0 }
        assertEquals(listOf("李四", "王五"), page.adapter.allData.map { it.name })
        assertNull(toast())
    }
}

