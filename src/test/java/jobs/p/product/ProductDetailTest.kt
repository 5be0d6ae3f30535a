package jobs.p.product

import android.content.Intent
import com.priremex.app.R
import com.priremex.app.source.state
import android.widget.TextView
import com.priremex.app.ui.activity.CollectionActivity
import com.priremex.app.ui.jd.activity.JdCommodityActivity
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.xFunctor.ViewX

@Config(application = com.priremex.app.base.BaseApp::class)
class ProductDetailTest : JobTest() {
    @Before
    fun noOutsideNetwork() = offline()

    private fun android.app.Activity.tap(id: Int) {
        ViewX.touchTime = 0
        findViewById<android.view.View>(id).performClick()
        settle()
    }

    @Test
    fun p17_aPddProductIsShown() {
        signIn()
        val activity = launch<PddCommodityActivity>(Intent().putExtra("goods_id", "720001"))
        assertEquals("抽纸24包", activity.headerView.findViewById<TextView>(R.id.text_title).text.toString())
    }

    @Test
    fun p16_aCollectedProductIsListedInFavourites() {
        signIn()
        val activity = launch<PddCommodityActivity>(Intent().putExtra("goods_id", "720001"))
        activity.tap(R.id.layout_collect)
        assertEquals(listOf("720001"), state.collectProducts.items.map { it.id })

        val favourites = launch<CollectionActivity>()
        assertEquals(listOf("720001"), favourites.adapter.allData.map { it.id })
    }

    @Test
    fun p18_aJdProductIsShown() {
        signIn()
        val activity = launch<JdCommodityActivity>(Intent().putExtra("goods_id", "730001"))
        assertEquals("保温壶1.5L", activity.headerView.findViewById<TextView>(R.id.text_title).text.toString())
    }

}
