package jobs.p.share

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.activity.MaterialShareActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.fragment.FriendFragment
import com.priremex.app.ui.fragment.WxGroupFragment
import jobs.JobTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/** Jobs P22-P24 and P26 of the P app: pushing a product or material to WeChat groups or Moments, and sharing by hand. */
@Config(application = com.priremex.app.base.BaseApp::class)
class ShareJobsTest : JobTest() {
    /** Signed in as the login screen leaves it: the token, and the profile in state; no push state of an earlier screen. */
    private fun signedIn() {
        signIn()
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!!
        state.pushStateData = null
    }

    /** The share screen as a list's share button opens it: signed in, the product in state, the tab index as extra. */
    private fun openShare(index: Int): ShareActivity {
        signedIn()
        state.commonProductData = MagicSource.api.getHDKProductDetailData("610001").toBlocking().first().data!!.item
        return launch(Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java).putExtra("index", index))
    }

    private inline fun <reified T> ShareActivity.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The pushes the stand-in stored for the user. */
    private fun pushes(): List<JsonObject> {
        val request = Request.Builder().url(System.getProperty("api.host.url") + "session/threads").header("token", NetSource.token).build()
        val body = OkHttpClient().newCall(request).execute().body()!!.string()
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["items"].asJsonArray.map { it.asJsonObject }
    }

    /** Ticks the rows of the group picker at the given positions and confirms. */
    private fun FragmentActivity.pickGroups(vararg rows: Int) {
        val dialog = dialogView()
        val list = dialog.findViewById<RecyclerView>(R.id.RV_groups)
        rows.forEach { tap(list.getChildAt(it)) }
        tap(dialog.findViewById(R.id.btn_positive))
    }

    @Test
    fun p22_aProductIsQueuedToTheChosenGroup() {
        val share = openShare(0)
        tap(share.page<WxGroupFragment>().requireView().findViewById(R.id.paidui))
        share.pickGroups(0)

        assertEquals(share.getString(R.string.send_ok), toast())
        assertTrue(share.isFinishing)
        val push = pushes().single()
        assertEquals("610001", push["product_id"].asString)
        assertEquals(listOf(51), push["push_groups"].asJsonArray.map { it.asInt })
    }

    @Test
    fun p22_moreGroupsThanTheServiceCoversLeadToThePayPage() {
        val share = openShare(0)
        tap(share.page<WxGroupFragment>().requireView().findViewById(R.id.chadui))
        share.pickGroups(0, 1)

        assertTrue(toast(), toast().contains("服务配额不足"))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(share.getString(R.string.serv_un_enough), shadowOf(alert).message)
        tap(alert.getButton(AlertDialog.BUTTON_POSITIVE))
        val next = shadowOf(share).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals("支付", next.getStringExtra("from"))
        assertTrue(state.url, state.url.endsWith("web/continuation?extra=null"))
        assertTrue(pushes().isEmpty())
    }

    @Test
    fun p23_aProductIsPushedToMoments() {
        val share = openShare(1)
        tap(share.page<FriendFragment>().requireView().findViewById(R.id.paidui))
        // The app asks to confirm when its push state of the product (read as the page starts) is not in yet.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { tap(it.getButton(AlertDialog.BUTTON_POSITIVE)) }

        assertEquals(share.getString(R.string.send_ok), toast())
        val push = pushes().single()
        assertEquals("610001" to "1", push["product_id"].asString to push["is_sns"].asString)
    }

    @Test
    fun p24_aChosenImageIsSentToWeChat() {
        val share = openShare(0)
        val page = share.page<WxGroupFragment>().requireView()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the next frame lays out the product's images
        tap(page.findViewById<RecyclerView>(R.id.recycler_share_image).getChildAt(0).findViewById(R.id.image_icon))
        tap(page.findViewById(R.id.layout_weixin))

        val sent = shadowOf(share).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(state.commandData!!.code.matches(Regex("\\w+")))
    }

    @Test
    fun p26_aMaterialIsQueuedToTheChosenGroup() {
        signedIn()
        // The material list's share button puts the material in state and opens the screen.
        state.commonProductData = MagicSource.api.getMaterialList(1).toBlocking().first().data!!.items.first()
        val share = launch<MaterialShareActivity>()
        tap(share.findViewById<RecyclerView>(R.id.recycler_share_auto_menu).getChildAt(0))
        share.pickGroups(0)

        assertEquals(share.getString(R.string.send_ok), toast())
        assertTrue(share.isFinishing)
        val push = pushes().single()
        assertEquals("900001" to listOf(51), push["product_id"].asString to push["push_groups"].asJsonArray.map { it.asInt })
    }
}
