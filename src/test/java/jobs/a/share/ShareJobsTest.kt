package jobs.a.share

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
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

/** A18, A19: one-tap Moments push and clear from the recommend feed, and pushing material, both from A's recommend tab. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class ShareJobsTest : JobTest() {
    private fun signInWithNoPushState() {
        signInWithProfile()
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
        rows.forEach { tap(list.getChildAt(it)) }
        tap(dialog.findViewById(R.id.btn_positive))
    }

    private fun shares() = MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items

    /** The recommend tab's page (0 精推, 1 朋友圈, 2 素材) and its list's rows. */
    private fun HomeActivity.recommendPage(page: Int): List<View> {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recommend
        frames()
        // The pager loads the page it shows on a layout pass after the page's view exists.
        recommendFragment!!.requireView().findViewById<ViewPager>(R.id.view_pager_recommend).apply { currentItem = page; frames(); requestLayout() }
        frames()
        val pages = recommendFragment!!.childFragmentManager.fragments
        val list = if (page == 2) pages.filterIsInstance<MaterialTabFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        else pages.filterIsInstance<RecommendTabFragment>().single { it.is_sns() == page }.requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.layout_share) != null }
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
        tap(home.recommendPage(1).first().findViewById(R.id.layout_share))
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(shares().isEmpty())
    }

    @Test
    fun `A19 a material's share opens the material push screen, which pushes it to the groups`() {
        signInWithNoPushState()
        val home = launch<HomeActivity>()
        tap(home.recommendPage(2).first().findViewById(R.id.layout_share))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MaterialShareActivity::class.java.name, next.component!!.className)
        val share = launch<MaterialShareActivity>(next).also { frames() }
        val menu = share.findViewById<RecyclerView>(R.id.recycler_share_auto_menu)
        tap(menu.getChildAt(0))
        share.pickGroups(0)
        assertEquals(share.getString(R.string.send_ok), toast())
        assertEquals("夏天T恤这样搭", shares().single().title)
    }
}
