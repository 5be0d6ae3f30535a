package jobs.a.home

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.fragment.HomeFragment
import com.bridenex.agentx.ui.fragment.HomeTabFragment
import com.bridenex.agentx.ui.activity.PurchaseRankActivity
import com.bridenex.agentx.ui.activity.SearchActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.bridenex.agentx.ui.activity.TransformCommandActivity
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.priremex.app.api
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.time.Duration

/** A6, A7, A8, A9, A10, A11, A12, A14: the home feed, search, pasted codes, the product detail and the server favourite. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class HomeProductJobsTest : JobTest() {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.shown(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return texts(window.decorView)
    }

    /** An item's view as the list's own adapter creates and binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.item(position: Int): View {
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /** The texts of the list's items (headers and footers that cannot bind alone are left out). */
    private fun RecyclerView.itemTexts(): List<String> {
        settle()
        return (0 until adapter!!.itemCount).flatMap { runCatching { texts(item(it)) }.getOrDefault(emptyList()) }
    }

    private fun Activity.tap(id: Int) {
        ViewX.touchTime = 0
        findViewById<View>(id).performClick()
        settle()
    }

    @Test
    fun `A6 A12 A14 the home feed lists products, one opens its detail and is favourited on the server`() {
        signIn()
        val home = launch<HomeActivity>()
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.itemTexts().contains("纯棉短袖T恤男夏季宽松"))
        (0 until list.adapter!!.itemCount).map { list.item(it) }.first { texts(it).contains("纯棉短袖T恤男夏季宽松") }.performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(CommodityActivity::class.java.name, detail.component!!.className)
        val commodity = launch<CommodityActivity>(detail)
        commodity.tap(R.id.layout_collect)
        assertEquals("已收藏过该商品", MagicSource.api.collectProduct("610001").toBlocking().first().message)
    }

    @Test
    fun `A7 a category tab lists only that category's products`() {
        val home = launch<HomeActivity>()
        home.shown()
        val women = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeTabFragment>().single { it.item.name == "女装" }
        val texts = women.requireView().findViewById<RecyclerView>(R.id.recycler_view).itemTexts()
        assertTrue(texts.contains("碎花连衣裙女法式收腰"))
        assertTrue(!texts.contains("纯棉短袖T恤男夏季宽松"))
    }

    @Test
    fun `A8 the purchase rank lists the best sellers`() {
        val rank = launch<PurchaseRankActivity>()
        assertTrue(rank.findViewById<RecyclerView>(R.id.recycler_view).itemTexts().contains("原木抽纸整箱30包"))
    }

    @Test
    fun `A9 a keyword search lists the matching products`() {
        signIn()
        val search = launch<SearchActivity>()
        search.findViewById<EditText>(R.id.edit).setText("保温杯")
        search.tap(R.id.click_search)
        val next = shadowOf(search).nextStartedActivity
        assertEquals(SuperSearchActivity::class.java.name, next.component!!.className)
        val results = launch<SuperSearchActivity>(next)
        assertTrue(results.findViewById<com.jude.easyrecyclerview.EasyRecyclerView>(R.id.recycler_view).recyclerView.itemTexts().contains("不锈钢保温杯500ml"))
    }

    @Test
    fun `A10 a pasted code finds its product, and unknown text goes to the keyword search`() {
        signIn()
        val transform = launch<TransformCommandActivity>()
        transform.findViewById<EditText>(R.id.edit).setText("【不锈钢保温杯500ml】￥AB12CD￥")
        transform.tap(R.id.button)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.contains("不锈钢保温杯500ml"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(CommodityActivity::class.java.name, shadowOf(transform).nextStartedActivity.component!!.className)
        transform.findViewById<EditText>(R.id.edit).setText("没有这个商品")
        transform.tap(R.id.button)
        assertEquals(SuperSearchActivity::class.java.name, shadowOf(transform).nextStartedActivity.component!!.className)
    }

    @Test
    fun `A11 a product text on the clipboard is searched when a screen starts`() {
        signIn()
        val clipboard = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "【不锈钢保温杯500ml】复制这条信息打开手机淘宝"))
        launch<SearchActivity>()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.contains("不锈钢保温杯500ml"))
    }
}
