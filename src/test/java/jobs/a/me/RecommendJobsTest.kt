package jobs.a.me

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.fragment.RecommendTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import backend.BackendStandIn
import com.priremex.app.api
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.io.File

/** A18, A20: the recommend tab's one-tap push from the Moments feed, and the service-expiry reminder. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class RecommendJobsTest : JobTest() {

    private fun HomeActivity.recommendTab() {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recommend
        settle()
    }

    @Test
    fun `A18 a Moments feed row's share button pushes that row's product`() {
        signIn()
        val home = launch<HomeActivity>()
        home.recommendTab()
        home.findViewById<ViewPager>(R.id.view_pager_recommend).currentItem = 1
        settle()
        val tab = home.recommendFragment!!.childFragmentManager.fragments.filterIsInstance<RecommendTabFragment>().first { it.is_sns() == 1 }
        val list = tab.requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.layout_share) != null }
        @Suppress("UNCHECKED_CAST")
        val product = (list.adapter as RecyclerArrayAdapter<CommonProductData>).getItem(list.getChildAdapterPosition(row))
        ViewX.touchTime = 0
        row.findViewById<View>(R.id.layout_share).performClick()
        settle()
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast())
        assertEquals(product.title, MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items.first().title)
    }

    @Test
    fun `A20 a service near its end is announced and renew opens the pay page`() {
        val data = File.createTempFile("data", ".json").apply { deleteOnExit() }
        data.writeText(File("../stubs/backend/data.json").readText().replace("2027-06-30 23:59:59", "2026-01-01 00:00:00"))
        val expiring = BackendStandIn(data)
        System.setProperty("api.host.url", expiring.start())
        try {
            signIn()
            val home = launch<HomeActivity>()
            home.recommendTab()
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("服务到期时间：2026-01-01 00:00:00", shadowOf(alert).message.toString())
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val next = shadowOf(home).nextStartedActivity
            assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
            assertEquals("续费", next.getStringExtra("from"))
            assertTrue(state.url.endsWith("pay"))
        } finally {
            expiring.shutdown()
        }
    }

}
