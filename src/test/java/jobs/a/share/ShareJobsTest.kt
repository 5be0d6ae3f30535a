/*
 * Drives the share flows from two starting points: a sub-category row's 分享赚 opening ShareActivity,
 * and the home recommend tab's feeds and material list. shareFromList signs in, clears the push
 * state, opens the list, taps the row's earn button and launches the share screen; recommendPage
 * switches to the tab and the pager page and returns the rows that have a share button. pickGroups
 * ticks rows in the group dialog and confirms. Every push is checked on screen and then against
 * the server's share records or push state, read through blocking MagicSource.api calls.
 */
package jobs.a.share

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.bridenex.agentx.ui.activity.ShareActivity
import com.bridenex.agentx.ui.activity.TypeActivity
import com.google.android.material.tabs.TabLayout
import com.priremex.app.ui.fragment.WxGroupFragment
import jobs.a.lists.row
import java.io.File
import java.net.URL
import android.graphics.BitmapFactory
import android.widget.TextView
import com.priremex.app.ui.adapter.ShareImageRecyclerAdapter
import org.robolectric.annotation.GraphicsMode
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.fragment.FriendFragment
import com.bridenex.agentx.ui.fragment.MaterialTabFragment
import com.bridenex.agentx.ui.fragment.RecommendTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.api
import com.priremex.app.source.state
import com.priremex.app.ui.activity.MaterialShareActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import java.time.Duration

/**
 * A15, A16, A17: a product's share screen (P's group page under A's ShareActivity) pushes to a group, its Moments tab to Moments, and hands images on;
 * A18, A19: one-tap Moments push and clear from the recommend feed, and pushing material, both from A's recommend tab.
 */
// A tall screen, so the sub-category list shows the rows whose 分享赚 the tests tap.
@Config(application = com.bridenex.agentx.base.BaseApp::class, qualifiers = "h1200dp")
class ShareJobsTest : JobTest() {
    private fun signInWithNoPushState() {
        signInWithProfile()
        // Cleared after sign-in, so the share screens see no push state left over in
        // state.pushStateData.
        state.pushStateData = null
    }

    /** Lets the main looper's clock run on, so layout passes (and what they start) happen. */
    private fun frames() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        settle(2)
    }

    /** Ticks the group picker's rows at the given positions and confirms. */
    private fun FragmentActivity.pickGroups(vararg rows: Int) {
        val dialog = dialogView()
        val list = dialog.findViewById<RecyclerView>(R.id.RV_groups)
        // Positions are child indexes of rows that are laid out, so only rows on screen can be
        // picked.
        rows.forEach { tap(list.getChildAt(it)) }
        tap(dialog.findViewById(R.id.btn_positive))
    }

    /**
     * The server's current share records; tests call single() on them to require exactly one
     * record.
     */
    private fun shares() = MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items

    /** The share screen as a 男装 sub-category row's 分享赚 opens it (201 衬衫, 202 T恤). */
    private fun shareFromList(classify: Long, title: String): ShareActivity {
        signInWithNoPushState()
        val type = launch<TypeActivity>(Intent().putExtra("classify", classify).putExtra("cid", 2L))
        // Taps the row's earn button, not the row, so the share screen opens instead of the detail
        // page.
        tap(type.window.decorView.row(title)!!.findViewById(R.id.text_earn))
        // frames() lets the tabs and the group page build before the caller reads them.
        return launch<ShareActivity>(shadowOf(type).nextStartedActivity).also { frames() }
    }

    /**
     * single() fails the test if the screen holds no WxGroupFragment or more than one.
     */
    private fun ShareActivity.groupsPage() = supportFragmentManager.fragments.filterIsInstance<WxGroupFragment>().single().requireView()

    /** The recommend tab's page (0 精推, 1 朋友圈, 2 素材) and its list's rows. */
    private fun HomeActivity.recommendPage(page: Int): List<View> {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recommend
        frames()
        // The pager loads the page it shows on a layout pass after the page's view exists.
        recommendFragment!!.requireView().findViewById<ViewPager>(R.id.view_pager_recommend).apply { currentItem = page; frames(); requestLayout() }
        frames()
        val pages = recommendFragment!!.childFragmentManager.fragments
        // Page 2 is the material list, a plain RecyclerView. Pages 0 and 1 are
        // RecommendTabFragments picked by is_sns() equal to the page number, and their rows sit in
        // the inner recyclerView of an EasyRecyclerView.
        val list = if (page == 2) pages.filterIsInstance<MaterialTabFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        else pages.filterIsInstance<RecommendTabFragment>().single { it.is_sns() == page }.requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        // Children without a layout_share view are dropped, so first() is always a row that can be
        // shared.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.layout_share) != null }
    }

    @Test
    fun `A15 a product's share screen pushes it to the chosen group`() {
        val share = shareFromList(202, "纯棉短袖T恤")
        tap(share.groupsPage().findViewById(R.id.paidui))
        // Ticks the first group in the picker and confirms, which sends the push.
        share.pickGroups(0)
        assertEquals(share.getString(R.string.send_ok), toast())
        assertTrue(share.isFinishing)
        // The product shared, 610001, is kept in state, and the server then holds exactly one
        // share record with its title.
        assertEquals("610001", state.commonProductData.id)
        assertEquals(state.commonProductData.title, shares().single().title)
    }

    /** Needs the backend stand-in's answer for Taobao's h5 detail host and the setting that points ShareActivity at it. */
    @Test
    fun `A15 a one-image product's share screen builds its tabs from the h5 detail's images`() {
        val share = shareFromList(201, "免烫衬衫")
        // A one-image product still gets two tabs, and its group page lists exactly one image.
        assertEquals(2, share.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        assertEquals(1, share.groupsPage().findViewById<RecyclerView>(R.id.recycler_share_image).adapter!!.itemCount)
    }

    @Test
    fun `A16 the share screen's Moments tab queues a Moments push`() {
        val share = shareFromList(202, "纯棉短袖T恤")
        // Tab 1 is Moments; the frames after the select let its FriendFragment be created before
        // it is looked up.
        share.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        frames()
        tap(share.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single().requireView().findViewById(R.id.paidui))
        // A's Moments push toasts only a refusal; a push that goes through closes the screen.
        assertTrue(share.isFinishing)
        // The server's push state for 610001 shows a Moments push was recorded.
        assertTrue(MagicSource.api.getItemPush("610001").toBlocking().first().data!!.has_sns_pushed)
    }

    /** The poster sent is drawn (native graphics): it shows the product's title and price and carries the chosen picture. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `A17 a chosen image is sent to WeChat with its command poster`() {
        val share = shareFromList(202, "纯棉短袖T恤")
        val page = share.groupsPage()
        // Tapping the first image's icon chooses it for the poster.
        tap(page.findViewById<RecyclerView>(R.id.recycler_share_image).getChildAt(0).findViewById(R.id.image_icon))
        tap(page.findViewById(R.id.layout_weixin))
        val sent = shadowOf(share).nextStartedActivity
        // The send goes to the WeChat package, and the poster travels as the intent's EXTRA_STREAM
        // file.
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        assertEquals("纯棉短袖T恤", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("39.90", page.findViewById<TextView>(R.id.tv_price).text.toString())
        // The backend's pictures are each one solid colour: the chosen one's is in the poster, beside its words.
        val chosen = URL((page.findViewById<RecyclerView>(R.id.recycler_share_image).adapter as ShareImageRecyclerAdapter).getItem(0).url)
            .openStream().use { BitmapFactory.decodeStream(it) }.getPixel(0, 0)
        val poster = File(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        // Reads every pixel of the poster into one array so the colour check covers the whole
        // image.
        val pixels = IntArray(poster.width * poster.height).also { poster.getPixels(it, 0, poster.width, 0, 0, poster.width, poster.height) }
        // The picture's colour must appear, and more than two distinct colours rule out a poster
        // that is only the picture on a plain background.
        assertTrue(chosen in pixels && pixels.toSet().size > 2)
    }

    @Test
    fun `A18 a Moments feed row's share pushes its product, and a second tap offers to clear the push`() {
        signInWithNoPushState()
        val home = launch<HomeActivity>()
        val row = home.recommendPage(1).first()
        tap(row.findViewById(R.id.layout_share))
        // The feeds' refresh that follows may toast after it.
        assertTrue(ShadowToast.showedToast("推送成功"))
        val product = state.commonProductData
        assertEquals(product.title, shares().single().title)
        // The rows are fetched again because the refresh rebuilds the list and the old row view
        // may have been reused.
        tap(home.recommendPage(1).first().findViewById(R.id.layout_share))
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // The second share tap asks whether to clear the push; confirming it leaves the server
        // with no share records.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(shares().isEmpty())
    }

    @Test
    fun `A19 a material's share opens the material push screen, which pushes it to the groups`() {
        signInWithNoPushState()
        val home = launch<HomeActivity>()
        // Page 2 is the material list; its first row's share opens MaterialShareActivity.
        tap(home.recommendPage(2).first().findViewById(R.id.layout_share))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MaterialShareActivity::class.java.name, next.component!!.className)
        val share = launch<MaterialShareActivity>(next).also { frames() }
        val menu = share.findViewById<RecyclerView>(R.id.recycler_share_auto_menu)
        // Picks the first entry of the push menu before choosing groups.
        tap(menu.getChildAt(0))
        share.pickGroups(0)
        assertEquals(share.getString(R.string.send_ok), toast())
        assertEquals("夏天T恤这样搭", shares().single().title)
    }
}
