/*
 * Checks that product text finds its product. A code pasted into TransformCommandActivity brings
 * up a dialog whose confirm button opens the product's detail, and unknown text falls back to the
 * keyword search. A product text on the clipboard is offered when SearchActivity starts.
 */
package jobs.a.home

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.activity.CommodityActivity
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
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** A10, A11: a pasted code and the clipboard detection find the product. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class HomeProductJobsTest : JobTest() {

    private fun Activity.tap(id: Int) {
        // The shared click time is reset so the single-click guard lets each tap through, and the
        // helper then settles.
        ViewX.touchTime = 0
        findViewById<View>(id).performClick()
        settle()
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
        // Robolectric's nextStartedActivity removes the intent it returns, so this check sees only
        // the start caused by the second tap.
        transform.tap(R.id.button)
        assertEquals(SuperSearchActivity::class.java.name, shadowOf(transform).nextStartedActivity.component!!.className)
    }

    @Test
    fun `A11 a product text on the clipboard is searched when a screen starts`() {
        signIn()
        val clipboard = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is set before the launch, because the screen reads the clipboard as it starts.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "【不锈钢保温杯500ml】复制这条信息打开手机淘宝"))
        launch<SearchActivity>()
        // The dialog is expected right after launch, with no tap in between.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.contains("不锈钢保温杯500ml"))
    }
}
