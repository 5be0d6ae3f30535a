/*
 * Checks the product detail screens: opening a product, its similar items, favourites, buying
 * through the store app, copying the buy command and sharing. Every test starts with offline().
 * Most tests take a product from the category feed, store it in the shared state.commonProductData
 * and launch the detail with its product_id, which is the hand-off the list screen makes. The
 * expected clipboard text and store URL are built from the API's command for that same product, so
 * they follow whatever the backend returns.
 */
package jobs.p.detail

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.ui.activity.CollectionActivity
import com.priremex.app.ui.activity.Commodity2Activity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.SameProuctAdapter
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.fragment.HomeTabOneFragment
import com.priremex.app.ui.fragment.RecommandSnsFragment
import com.priremex.app.ui.ikucun.IKuCunCommodityActivity
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import jobs.JobTest
import jobs.p.product.offline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.MagicSource
import com.priremex.app.api
import java.net.URLDecoder

/** Jobs P13-P15, P19, P27: the Taobao, iKuCun and recommended product details; buying in Taobao, copying and sharing. */
@Config(application = com.priremex.app.base.BaseApp::class)
class DetailJobsTest : JobTest() {
    @Before
    fun noOutsideNetwork() = offline()

    /** The product as the category list holds it when the user taps it (TypeActivity sets state, then starts the detail). */
    private fun openFromList(cid: Long, id: String): CommodityActivity {
        // An empty next asks for the first page of the feed. single fails if the id appears there
        // zero times or more than once.
        state.commonProductData = MagicSource.api.getDtkItemsTab(cid, next = "").toBlocking().first().data!!.items.single { it.id == id }
        // Only product_id travels in the intent; the detail reads the rest from state, so state
        // must be set first.
        return launch(Intent().putExtra("product_id", state.commonProductData.product_id))
    }

    /**
     * Fetched fresh from the API, so that the tests compare the screen's output with the server's
     * current command.
     */
    private fun command(product: CommonProductData) = MagicSource.api.getCommand(product).toBlocking().first().data!!

    /**
     * Reads the first clip item as text; the !! throws if nothing has been copied.
     */
    private fun clipboard(activity: Activity) =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun p13_aTaobaoProductShowsItsSimilarItemsWhichOpenTheirOwnDetail() {
        signIn()
        // Tapped in the home feed, the product opens its detail, which shows its title and price; a tap copies the title.
        val home = launch<HomeActivity>().also { settle(40) }
        val feed = home.homeFragment!!.childFragmentManager.fragments.filterIsInstance<HomeTabOneFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        feed.scrollToPosition(1).also { settle() } // scrolled past the banners
        // Climbs from the view showing the title through its parents until it reaches the one
        // sitting directly in the feed. That whole row is tapped; if no ancestor is a direct
        // child, first throws.
        tap(generateSequence(feed.find("纯棉短袖T恤")) { it.parent as? View }.first { it.parent === feed })
        val detail = launch<CommodityActivity>(shadowOf(home).nextStartedActivity)
        assertEquals("纯棉短袖T恤" to "39.90", detail.headerView.let { it.findViewById<TextView>(R.id.text_title).text.toString() to it.findViewById<TextView>(R.id.text_price).text.toString() })
        tap(detail.headerView.findViewById(R.id.text_title))
        assertEquals("纯棉短袖T恤", clipboard(detail))
        // The slide adapter's realCount must be 2, one for each product image.
        assertEquals(2, (detail.headerView.findViewById<UltraViewPager>(R.id.view_pager).adapter as UltraViewPagerAdapter).realCount)
        // The full header: the slides with the price tag.
        assertEquals("券后价", detail.headerView.findViewById<TextView>(R.id.tv_tag).text.toString())
        assertEquals(View.VISIBLE, detail.headerView.findViewById<View>(R.id.ll_same).visibility)
        val sameView = detail.headerView.findViewById<RecyclerView>(R.id.same_view)
        val same = sameView.adapter as SameProuctAdapter
        assertEquals(1, same.itemCount)
        // The holder is created and bound by hand at position 0 instead of waiting for the list to
        // lay out.
        val row = same.createViewHolder(sameView, 0).also { same.bindViewHolder(it, 0) }
        assertEquals("免烫衬衫", row.title_up.text.toString())
        tap(row.itemView)
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(Commodity2Activity::class.java.name, next.component!!.className)
        assertEquals("610006", next.getStringExtra("product_id"))
        // setup() runs the full start-up of the similar product's screen before settle lets its
        // data load.
        val similar = Robolectric.buildActivity(Commodity2Activity::class.java, next).setup().get().also { settle() }
        // The similar product's own similar list points back to 610001.
        assertEquals(listOf("610001"), similar.list_same.map { it.id })
        assertEquals("免烫衬衫" to "69.00", similar.headerView.let { it.findViewById<TextView>(R.id.text_title).text.toString() to it.findViewById<TextView>(R.id.text_price).text.toString() })
        tap(similar.headerView.findViewById(R.id.text_title))
        assertEquals("免烫衬衫", clipboard(similar))
        // Its list shows its own header above the detail images, with the similar items in it.
        assertEquals(1, similar.adapter.headerCount)
        assertEquals("券后价", similar.headerView.findViewById<TextView>(R.id.tv_tag).text.toString())
        assertTrue(similar.headerView.findViewById<RecyclerView>(R.id.same_view).adapter is SameProuctAdapter)
    }

    @Test
    fun p16_aCollectedTaobaoProductIsListedInFavourites() {
        signIn()
        // A list of its own: the preference's default list object is shared by the tests of one run.
        state.collectProducts = FastPurchaseListData()
        val detail = openFromList(2, "610001")
        // Before the tap the label shows the uncollected state.
        assertEquals("收藏", detail.findViewById<TextView>(R.id.text_collect).text.toString())
        tap(detail.findViewById(R.id.layout_collect))
        assertEquals("已收藏", detail.findViewById<TextView>(R.id.text_collect).text.toString())
        // A fresh CollectionActivity reads the favourites list that the tap has just changed.
        assertEquals(listOf("610001"), launch<CollectionActivity>().adapter.allData.map { it.id })
        // Opened again, the product shows as collected, and a tap takes it out.
        val again = openFromList(2, "610001")
        assertEquals("已收藏", again.findViewById<TextView>(R.id.text_collect).text.toString())
        tap(again.findViewById(R.id.layout_collect))
        // After the second tap the favourites list is empty.
        assertEquals(emptyList<String>(), launch<CollectionActivity>().adapter.allData.map { it.id })
    }

    @Test
    fun p14_buyingOpensTheUsersCommandInTaobao() {
        signIn()
        val detail = openFromList(2, "610001")
        tap(detail.findViewById(R.id.layout_buy))
        // Without the store app installed, buying only shows a toast.
        assertEquals("您还没有安装淘宝", toast())

        // Installing a package with this name through the shadow package manager makes the store
        // app count as installed.
        shadowOf(detail.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        tap(detail.findViewById(R.id.layout_buy))
        val open = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("tbopen", open.data!!.scheme)
        // The command URL travels URL-encoded in the h5Url parameter of a tbopen intent, so it is
        // decoded before the comparison.
        assertEquals(command(state.commonProductData).url, URLDecoder.decode(open.data!!.getQueryParameter("h5Url"), "UTF-8"))

        // The similar item's detail buys the same way.
        state.commonProductData = detail.list_same.single()
        val similar = launch<Commodity2Activity>(Intent().putExtra("product_id", "610006"))
        tap(similar.findViewById(R.id.layout_buy))
        val similarOpen = shadowOf(similar).nextStartedActivity
        assertEquals(command(state.commonProductData).url, URLDecoder.decode(similarOpen.data!!.getQueryParameter("h5Url"), "UTF-8"))
    }

    @Test
    fun p14_buyingSendsASignedOutUserToLogInAndAnUnauthorisedOneToTheTaobaoAuthorisation() {
        val detail = openFromList(2, "610001")
        tap(detail.findViewById(R.id.layout_buy))
        // Without signIn, buying opens the login screen instead.
        assertEquals(YuFaDanReLoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        signIn()
        shadowOf(detail.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        // A team that needs Taobao authorisation, for a user who has not given it (no relation_id).
        state.userProfileData = state.userProfileData.let { it.copy(taoke = it.taoke.copy(relation_auth_enabled = 1), profile = it.profile.copy(relation_needed = 1)) }
        tap(detail.findViewById(R.id.layout_buy))
        assertTrue(detail.supportFragmentManager.fragments.any { it is TaobaoAuthDialog })
        // Once the authorisation dialog is shown, no activity has been started.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun p15_copyingPutsTheBuyCommandOnTheClipboard() {
        signIn()
        val detail = openFromList(2, "610001")
        tap(detail.findViewById(R.id.layout_copy))
        // The copied text wraps the command's code: a 1 and ￥ before it, and ￥ and a slash after
        // it.
        assertEquals("1￥${command(state.commonProductData).code}￥/", clipboard(detail))
        assertEquals("复制成功", toast())
    }

    @Test
    fun p19_anIKuCunProductFromItsWebPageShowsAndSharesToTheShareScreen() {
        signIn()
        // This screen takes its id under productId, not product_id.
        val detail = launch<IKuCunCommodityActivity>(Intent().putExtra("productId", "740001"))
        assertEquals("真丝连衣裙", detail.headerView.findViewById<TextView>(R.id.text_content).text.toString())

        tap(detail.findViewById(R.id.text_share))
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        assertEquals("740001", share.getStringExtra("goods_id"))
        // searchType 13 is the value expected for this product's share.
        assertEquals(13, share.getIntExtra("searchType", 0))
    }

    @Test
    fun p27_aRecommendedProductShowsAndCopiesItsMomentsTextAndBuyCommand() {
        signIn()
        // The same hand-off as openFromList, but into the recommended-product screen.
        state.commonProductData = MagicSource.api.getDtkItemsTab(2, next = "").toBlocking().first().data!!.items.single { it.id == "610001" }
        val detail = launch<RecommendProductDetailActivity>(Intent().putExtra("product_id", state.commonProductData.product_id))
        assertEquals("纯棉短袖T恤", detail.findViewById<TextView>(R.id.text_title).text.toString())

        // Moving to page 1 creates the fragment that shows the text for sharing.
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        settle()
        val sns = detail.supportFragmentManager.fragments.filterIsInstance<RecommandSnsFragment>().single()
        // A long press on that text copies it, and settle lets the copy finish.
        sns.headerView.findViewById<TextView>(R.id.text_content_sns).performLongClick()
        settle()
        assertEquals("夏季必备，透气不闷", clipboard(detail))

        tap(detail.findViewById(R.id.layout_copy))
        // The copy button here produces the same wrapped command as on the ordinary detail screen.
        assertEquals("1￥${command(state.commonProductData).code}￥/", clipboard(detail))
    }
}
