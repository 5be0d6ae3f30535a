/*
 * Drives the product detail screen end to end under Robolectric. Each test signs in, opens a
 * sub-category list, taps a product row and launches the CommodityActivity that the tap asked for,
 * then checks the screen against the shared state object and against blocking calls made straight
 * to MagicSource.api. MockWebServer's log records are collected into asked for the length of each
 * test, so a test can check which requests the screen sent. The detail must be loaded and the main
 * looper idled before the header's views are read.
 */
package jobs.a.lists

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.activity.TypeActivity
import com.priremex.app.api
import com.priremex.app.source.state
import com.tmall.ultraviewpager.UltraViewPager
import jobs.JobTest
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.MagicSource
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** A12-A14: a product opened from a list, bought through Taobao, its coupon claimed, and favourited on the server. */
@Config(application = com.bridenex.agentx.base.BaseApp::class, qualifiers = "h1200dp")
class ProductJobsTest : JobTest() {

    /** The requests that the stand-in's MockWebServer logs, one line each. */
    private val asked = CopyOnWriteArrayList<String>()
    /**
     * Keeps only each record's message; flush and close have nothing to do because nothing is
     * buffered here.
     */
    private val log = object : Handler() {
        override fun publish(record: LogRecord) { asked += record.message }
        override fun flush() {}
        override fun close() {}
    }

    /**
     * The logger is process-wide, so the handler is attached before every test and removed after
     * it.
     */
    @Before
    fun listen() = Logger.getLogger(MockWebServer::class.java.name).addHandler(log)

    /**
     * JUnit makes a new instance for each test, each with its own asked list. A handler left
     * attached would keep filling a discarded list, and handlers would pile up from test to test.
     */
    @After
    fun stopListening() = Logger.getLogger(MockWebServer::class.java.name).removeHandler(log)

    /** Signs in with the profile in state, then opens the shirt from its sub-category list. */
    private fun openShirt(): CommodityActivity {
        signInWithProfile()
        val type = launch<TypeActivity>(Intent().putExtra("classify", 201L).putExtra("name", "衬衫").putExtra("cid", 2L))
        // The row is found by its visible text, and !! fails the test if it is not laid out; the
        // tall-screen qualifier keeps enough rows on screen.
        tap(type.window.decorView.row("免烫衬衫")!!)
        // Under Robolectric the tap only records the intent it starts, so it is read here and
        // launched by hand below.
        val next = shadowOf(type).nextStartedActivity
        // Checking the target first makes a tap that routes elsewhere fail here, with the class
        // names, rather than later.
        assertEquals(CommodityActivity::class.java.name, next.component!!.className)
        return launch(next)
    }

    @Test
    fun `A12 A13 a product opened from its list is fetched and shows its title, price and picture with its similar items, bought through the Taobao app, and its coupon link opens`() {
        val commodity = openShirt()
        // The list's from value routes the detail request: hdk/item for "haodanku", session/detection for "tb".
        assertTrue(asked.toString(), asked.any { "GET /hdk/item/610006 " in it || "POST /session/detection" in it })
        // The product that was fetched is kept in state; its id 610006 is the same one that
        // appears in the hdk/item request path.
        assertEquals("610006", state.commonProductData.id)
        // Runs the main looper's clock 100 ms ahead so posted and delayed work, such as filling
        // the similar-items list, is done before the header is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue("纯棉短袖T恤" in commodity.headerView.findViewById<RecyclerView>(R.id.same_view).texts())
        // Its header shows the product itself: its title, price and picture; tapping the title copies its short title.
        val title = commodity.headerView.findViewById<TextView>(R.id.text_title)
        // Title and price are compared as one pair, so a failure shows both values together.
        assertEquals("免烫衬衫" to "69.00", title.text.toString() to commodity.headerView.findViewById<TextView>(R.id.text_price).text.toString())
        // The picture pager has one page for each picture, so a count of 1 means exactly one
        // picture is shown.
        assertEquals(1, commodity.headerView.findViewById<UltraViewPager>(R.id.view_pager).adapter!!.count)
        tap(title)
        assertEquals("免烫衬衫", (commodity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        // No Taobao package is installed yet, so the buy tap only shows the not-installed toast.
        tap(commodity.findViewById(R.id.layout_buy))
        assertEquals("您还没有安装淘宝", toast())
        // Registering the package with the shadow package manager makes the second buy tap take
        // the installed path.
        shadowOf(commodity.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        tap(commodity.findViewById(R.id.layout_buy))
        // The expected link is built from the server's own command answer for the same product,
        // not written out in the test.
        val link = MagicSource.api.getCommand(state.commonProductData).toBlocking().first().data!!.url
        // The link is form-encoded into the h5Url parameter, so the whole intent data string must
        // match character for character.
        assertEquals("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(link),
            shadowOf(commodity).nextStartedActivity.dataString)
        tap(commodity.headerView.findViewById(R.id.layout_coupon))
        assertEquals("https://coupon.example/610006", shadowOf(commodity).nextStartedActivity.dataString)
    }

    @Test
    fun `A14 a product favourited on its page is kept by the server`() {
        val commodity = openShirt()
        tap(commodity.findViewById(R.id.layout_collect))
        // Favouriting the same id a second time through the API answers status false with the
        // already-favourited message, which proves the tap stored 610006.
        val again = MagicSource.api.collectProduct("610006").toBlocking().first()
        assertEquals(false to "已收藏过该商品", again.status to again.message)
    }

    @Test
    fun `A12 back from a similar product, the product's own page favourites its own product`() {
        signInWithProfile()
        val type = launch<TypeActivity>(Intent().putExtra("classify", 201L).putExtra("name", "衬衫").putExtra("cid", 2L))
        tap(type.window.decorView.row("免烫衬衫")!!)
        // Built with buildActivity instead of launch so the test keeps the controller and can
        // drive the lifecycle below.
        val page = Robolectric.buildActivity(CommodityActivity::class.java, shadowOf(type).nextStartedActivity).setup()
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Opens a similar product; that starts another detail screen, which is not launched here.
        tap(page.get().headerView.findViewById<RecyclerView>(R.id.same_view).row("纯棉短袖T恤")!!)
        // Moves the page through pause, stop, restart, start and resume, as coming back from the
        // similar product does.
        page.pause().stop().restart().start().resume()
        settle()
        // After the return the favourite tap must still act on 610006, not on the similar item, as
        // the repeated collect call shows.
        tap(page.get().findViewById(R.id.layout_collect))
        assertEquals("已收藏过该商品", MagicSource.api.collectProduct("610006").toBlocking().first().message)
    }
}
