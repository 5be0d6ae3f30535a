/*
 * Opens PDD and JD product detail screens from a goods_id extra, with outside pages blocked by
 * offline(). The tests check the title, the sales line, collecting into favourites and saving a
 * slide image. The local Activity.tap zeroes ViewX.touchTime, clicks the view by id and settles.
 * The image test instead sends raw touch events and idles the main looper past the long-press
 * timeout.
 */
package jobs.p.product

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AlertDialog
import com.example.lib_base.img.ImageViewerDialogFragment
import com.example.lib_base.img.SaveImageDialog
import com.priremex.app.R
import com.priremex.app.source.state
import android.widget.TextView
import com.priremex.app.ui.activity.CollectionActivity
import com.priremex.app.ui.jd.activity.JdCommodityActivity
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.time.Duration

@Config(application = com.priremex.app.base.BaseApp::class)
class ProductDetailTest : JobTest() {
    @Before
    fun noOutsideNetwork() = offline()

    /**
     * Inside this class this helper takes precedence over JobTest's tap; it clicks through
     * performClick, without any touch events.
     */
    private fun android.app.Activity.tap(id: Int) {
        ViewX.touchTime = 0
        findViewById<android.view.View>(id).performClick()
        settle()
    }

    @Test
    fun p17_aPddProductIsShown() {
        signIn()
        // The product is chosen only by the goods_id extra, and the header shows its title.
        val activity = launch<PddCommodityActivity>(Intent().putExtra("goods_id", "720001"))
        assertEquals("抽纸24包", activity.headerView.findViewById<TextView>(R.id.text_title).text.toString())
    }

    @Test
    fun p16_aCollectedProductIsListedInFavourites() {
        signIn()
        val activity = launch<PddCommodityActivity>(Intent().putExtra("goods_id", "720001"))
        activity.tap(R.id.layout_collect)
        // Collecting adds the product to state.collectProducts at once, and the favourites screen
        // then lists the same id in its adapter.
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

    @Test
    fun p17_aSlideImageLongPressedInTheViewerIsSaved() {
        // The user taps the PDD product's slide image, long-presses it in the viewer, lets go, picks 保存图片 and reads 保存成功.
        signIn()
        val activity = launch<PddCommodityActivity>(Intent().putExtra("goods_id", "720001"))
        tap(activity.headerView.findViewById<View>(R.id.view_pager).findViewById(R.id.detailImg))
        // The slide tap shows the image viewer as a dialog fragment; single fails if it is not
        // attached, or attached twice.
        val viewer = activity.supportFragmentManager.fragments.filterIsInstance<ImageViewerDialogFragment>().single()
        val image = viewer.requireView().findViewById<View>(R.id.imageView)
        // Down and up share one downTime, so they form a single gesture. Idling for the long-press
        // timeout plus 200 ms between them lets the view see a long press before the finger lifts.
        val down = SystemClock.uptimeMillis()
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        settle()
        // The save menu is the list of a SaveImageDialog, and the row that shows 保存图片 is clicked
        // at position 0.
        val items = (activity.supportFragmentManager.fragments.filterIsInstance<SaveImageDialog>().single().dialog as AlertDialog).listView
        items.performItemClick(items.find("保存图片"), 0, 0)
        settle(60)
        assertEquals("保存成功", toast())
        // The viewer is still attached after the save, so picking the menu item does not close it.
        assertTrue(viewer.isAdded)
    }

    @Test
    fun p18_aJdProductShowsItsSalesWithOneUnit() {
        // The user opens a JD product sold 8800 times and reads its sales line.
        signIn()
        val activity = launch<JdCommodityActivity>(Intent().putExtra("goods_id", "730001"))
        // For a product sold 8800 times, the line shows the full count with a single unit after
        // it.
        assertEquals("已抢8800件", activity.headerView.findViewById<TextView>(R.id.text_month_sales).text.toString())
    }

}
