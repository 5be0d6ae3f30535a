/*
 * Follows a product or material from its detail screen through the share screen to the clipboard,
 * WeChat or QQ intents, and queued pushes, with outside network blocked by offline() before each
 * test. signedIn, openDetail and share rebuild, in that order, what the login screen, the category
 * list and the detail's share button would leave, so ShareActivity finds the product in
 * state.commonProductData. Results are read from the clipboard, toasts and started intents, and
 * pushes() reads back over HTTP the pushes the backend stored. relay puts a MockWebServer in front
 * of the backend by rewriting api.host.url; it records every body sent and can delay chosen
 * answers.
 */
package jobs.p.share

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.ikucun.IKuCunCommodityActivity
import jobs.p.product.offline
import org.junit.Before
import java.io.File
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
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/** Jobs P15, P19, P22-P24 and P26 of the P app: copying the filled share text, pushing a product or material to WeChat
 * groups or Moments, and sharing by hand, from the share button of a product's detail. */
@Config(application = com.priremex.app.base.BaseApp::class)
class ShareJobsTest : JobTest() {
    /** Signed in as the login screen leaves it: the token, and the profile in state; no push state of an earlier screen. */
    private fun signedIn() {
        signIn()
        // The profile is fetched after signIn, through the same API the app uses; the !! fails at
        // once if the call returns no data.
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!!
        state.pushStateData = null
    }

    /** The product's detail as its category list opens it (the list puts the row's product in state). */
    private fun openDetail(): CommodityActivity {
        // single picks the one row with id 610001 on that page and fails if there is none or more
        // than one.
        state.commonProductData = MagicSource.api.getDtkItemsTab(2, next = "").toBlocking().first().data!!.items.single { it.id == "610001" }
        // Only product_id goes in the intent; the rest of the product is read from state, which is
        // why state is filled first.
        return launch(Intent().putExtra("product_id", state.commonProductData.product_id))
    }

    /** The share screen as the detail's share button opens it, on the tab the user picks (0 groups, 1 Moments). */
    private fun CommodityActivity.share(tab: Int = 0): ShareActivity {
        tap(findViewById(R.id.layout_share))
        // The intent that the share button started is launched as a real activity, and the tab is
        // selected and settled so its page is built before the caller reads it.
        return launch<ShareActivity>(shadowOf(this).nextStartedActivity).apply {
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
            settle()
        }
    }

    private fun openShare(tab: Int = 0): ShareActivity {
        signedIn()
        return openDetail().share(tab)
    }

    private fun clipboard(activity: Activity) =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /**
     * The reified T lets the filter pick the one attached fragment of that type; single fails if
     * that page is missing or appears twice.
     */
    private inline fun <reified T> ShareActivity.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The pushes the stand-in stored for the user. */
    private fun pushes(): List<JsonObject> {
        // The call carries the app's token and goes to the current api.host.url, so after relay it
        // also passes through the relay.
        val request = Request.Builder().url(System.getProperty("api.host.url") + "session/threads").header("token", NetSource.token).build()
        val body = OkHttpClient().newCall(request).execute().body()!!.string()
        // Expects data.items to be an array of objects; an empty array gives an empty list, which
        // the pay-page test asserts.
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["items"].asJsonArray.map { it.asJsonObject }
    }

    /** Ticks the rows of the group picker at the given positions and confirms. */
    private fun FragmentActivity.pickGroups(vararg rows: Int) {
        val dialog = dialogView()
        val list = dialog.findViewById<RecyclerView>(R.id.RV_groups)
        // Rows are picked by their position among the list's laid-out children, so only rows that
        // are on screen can be ticked.
        rows.forEach { tap(list.getChildAt(it)) }
        tap(dialog.findViewById(R.id.btn_positive))
    }

    @Before
    fun noOutsideNetwork() = offline()

    @Test
    fun p15_theCopyLinkFillsTheTemplateWithTheBuyCommand() {
        val share = openShare()
        val page = share.page<WxGroupFragment>().requireView()
        // On copy the template's placeholders are replaced: the first by the product's command
        // code, the second by the buy text.
        page.findViewById<EditText>(R.id.edit).setText("好物推荐 {淘口令} {购买方式}")
        tap(page.findViewById(R.id.tv_copy))

        // The code is fetched again to compare, so the assert holds only if the API returns the
        // same code for the same product each time.
        val code = MagicSource.api.getCommand(state.commonProductData).toBlocking().first().data!!.code
        assertEquals("好物推荐 $code 复制口令打开淘宝", clipboard(share))
        assertEquals(share.getString(R.string.copy_success), toast())
    }

    @Test
    fun p19_anIKuCunProductsTemplateIsFilledWithItsOrderLink() {
        signedIn()
        // Its web page opens the iKuCun detail with the product id, as CommonWebViewClient does.
        val detail = launch<IKuCunCommodityActivity>(Intent().putExtra("productId", "740001"))
        tap(detail.findViewById(R.id.text_share))
        val share = launch<ShareActivity>(shadowOf(detail).nextStartedActivity)
        val page = share.page<WxGroupFragment>().requireView()
        page.findViewById<EditText>(R.id.edit).setText("限时特卖 {下单链接}")
        tap(page.findViewById(R.id.tv_copy))

        // {下单链接} is replaced by the short_url of the product's promotion, which is fetched again
        // here to compare.
        val link = MagicSource.api.getIKuCunPromotion("740001").toBlocking().first().data!!.short_url
        assertEquals("限时特卖 $link", clipboard(share))
    }

    @Test
    fun p22_aProductIsQueuedToTheChosenGroup() {
        val share = openShare(0)
        // paidui opens the group picker, and row 0 queues the product to group 51, as the stored
        // push shows.
        tap(share.page<WxGroupFragment>().requireView().findViewById(R.id.paidui))
        share.pickGroups(0)

        assertEquals(share.getString(R.string.send_ok), toast())
        // A successful push closes the share screen.
        assertTrue(share.isFinishing)
        val push = pushes().single()
        assertEquals("610001", push["product_id"].asString)
        assertEquals(listOf(51), push["push_groups"].asJsonArray.map { it.asInt })
    }

    @Test
    fun p22_aProductPushedBeforeAsksBeforeItIsPushedAgain() {
        // The pushed state comes after the share screen's pages are up.
        relay("/pushed/status")
        signedIn()
        val detail = openDetail()
        // The first share pushes and closes, and the same detail screen then opens a second share
        // screen for the same product.
        val first = detail.share()
        tap(first.page<WxGroupFragment>().requireView().findViewById(R.id.paidui))
        first.pickGroups(0)
        assertTrue(first.isFinishing)

        val again = detail.share()
        tap(again.page<WxGroupFragment>().requireView().findViewById(R.id.paidui))
        again.pickGroups(0)
        // The second attempt raises a send_warn dialog and stores nothing until the dialog's
        // positive button is pressed; after that the backend holds two pushes.
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(again.getString(R.string.send_warn), shadowOf(alert).title)
        assertEquals(1, pushes().size)
        tap(alert.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(2, pushes().size)
    }

    @Test
    fun p22_moreGroupsThanTheServiceCoversLeadToThePayPage() {
        val share = openShare(0)
        tap(share.page<WxGroupFragment>().requireView().findViewById(R.id.chadui))
        // Two groups ticked under chadui ask for more than the quota covers, so nothing is stored
        // and a dialog offers the pay page instead.
        share.pickGroups(0, 1)

        assertTrue(toast(), toast().contains("服务配额不足"))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(share.getString(R.string.serv_un_enough), shadowOf(alert).message)
        tap(alert.getButton(AlertDialog.BUTTON_POSITIVE))
        val next = shadowOf(share).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        // The pay page opens as CommonWebViewActivity, with 支付 as its title and its URL in
        // state.url.
        assertEquals("支付", next.getStringExtra("from"))
        assertTrue(state.url, state.url.endsWith("web/continuation?extra=null"))
        assertTrue(pushes().isEmpty())
    }

    /**
     * The bodies the app sends, by path: a relay in front of the backend stand-in keeps them (the stand-in keeps no pushed
     * text). Answers to paths that contain [late] come a moment later, as a slow network brings them.
     */
    private fun relay(late: String = "-"): Map<String, MutableList<String>> {
        val sent = mutableMapOf<String, MutableList<String>>()
        val backendUrl = System.getProperty("api.host.url")
        val relay = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // The body can be read only once, so it is kept both in the record under the
                    // encoded path and for the forwarded request.
                    val body = request.body.readUtf8().also { sent.getOrPut(request.requestUrl.encodedPath()) { mutableListOf() } += it }
                    // request.path keeps its query and its leading slash; the slash is dropped
                    // because the backend URL already ends in one.
                    val forward = Request.Builder().url(backendUrl + request.path.removePrefix("/")).headers(request.headers)
                        .method(request.method, if (request.method == "GET") null else RequestBody.create(MediaType.parse("application/json"), body))
                    // The default late "-" delays any path that contains a hyphen. For example,
                    // relay("/pushed/status") holds back only that path, by 300 ms, before
                    // forwarding it.
                    if (late in request.path) Thread.sleep(300)
                    val answer = OkHttpClient().newCall(forward.build()).execute()
                    // Only the status code and the body are passed back; the backend's headers are
                    // not copied.
                    return MockResponse().setResponseCode(answer.code()).setBody(answer.body()!!.string())
                }
            }
            start()
        }
        // From here on the app and pushes() talk to the relay, which is why backendUrl was read
        // before this line.
        System.setProperty("api.host.url", "http://127.0.0.1:${relay.port}/")
        return sent
    }

    @Test
    fun p23_aProductIsPushedToMomentsWithTheTextTheUserTyped() {
        // relay runs before openShare so that the screens pick up the relay's URL.
        val sent = relay()
        val share = openShare(1)
        val page = share.page<FriendFragment>()
        page.headerView.findViewById<EditText>(R.id.edit).setText("今天的好物，透气不闷")
        tap(page.requireView().findViewById(R.id.paidui))

        assertEquals(share.getString(R.string.send_ok), toast())
        val push = pushes().single()
        assertEquals("610001" to "1", push["product_id"].asString to push["is_sns"].asString)
        // The typed text is checked in the one body recorded for /universal/unified/push; getValue
        // fails if that path was never called.
        val body = JsonParser.parseString(sent.getValue("/universal/unified/push").single()).asJsonObject
        assertEquals("今天的好物，透气不闷", body["text"].asString)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster is drawn as a device draws it
    fun p24_aChosenImageIsSentToWeChat() {
        val share = openShare(0)
        val page = share.page<WxGroupFragment>().requireView()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the next frame lays out the product's images
        // Tapping the first image's icon marks that image as chosen.
        tap(page.findViewById<RecyclerView>(R.id.recycler_share_image).getChildAt(0).findViewById(R.id.image_icon))
        tap(page.findViewById(R.id.layout_weixin))

        val sent = shadowOf(share).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        assertEquals(Intent.ACTION_SEND, sent.action)
        // One image: the command poster, which shows it, is what WeChat gets: the product's title and price, and the chosen picture.
        val poster = page.findViewById<View>(R.id.ll_share_image)
        assertEquals("纯棉短袖T恤" to "39.90", poster.findViewById<TextView>(R.id.tv_title).text.toString() to poster.findViewById<TextView>(R.id.tv_price).text.toString())
        val chosen = page.findViewById<RecyclerView>(R.id.recycler_share_image).getChildAt(0).findViewById<ImageView>(R.id.image)
        val picture = (poster.findViewById<ImageView>(R.id.img_main).drawable as BitmapDrawable).bitmap
        // The poster's img_main must hold the chosen image, which the test checks by comparing
        // their top-left pixels.
        assertEquals((chosen.drawable as BitmapDrawable).bitmap.getPixel(0, 0), picture.getPixel(0, 0))
        val file = File(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).readBytes()
        val png = BitmapFactory.decodeByteArray(file, 0, file.size)
        val drawn = IntArray(png.width * png.height).also { png.getPixels(it, 0, png.width, 0, 0, png.width, png.height) }
        // The shared file is decoded back into pixels. Any pixel matching the picture's colour or
        // exactly Color.BLACK counts as drawn.
        assertTrue(drawn.contains(picture.getPixel(0, 0)) && drawn.contains(Color.BLACK)) // the picture and the QR code are drawn

        // Later taps on the same page each reach their own target.
        tap(page.findViewById(R.id.layout_QQ))
        // The WeChat intent was already read, so nextStartedActivity now returns the one that the
        // QQ tap started.
        assertEquals("com.tencent.mobileqq", shadowOf(share).nextStartedActivity.component!!.packageName)
        tap(page.findViewById(R.id.layout_save))
        assertEquals(share.getString(R.string.save_ok), toast())
    }

    /** Needs the backend stand-in to serve the products' images: the second image is saved once it loads. */
    @Test
    fun p24_twoChosenImagesGoToQQBothAsFiles() {
        val share = openShare(0)
        val page = share.page<WxGroupFragment>().requireView()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the next frame lays out the product's images
        val images = page.findViewById<RecyclerView>(R.id.recycler_share_image)
        tap(images.getChildAt(0).findViewById(R.id.image_icon))
        tap(images.getChildAt(1).findViewById(R.id.image_icon))
        // Two chosen images sent with QQ start an intent that carries a list of files.
        tap(page.findViewById(R.id.layout_QQ))

        val sent = shadowOf(share).nextStartedActivity
        assertEquals("com.tencent.mobileqq", sent.component!!.packageName)
        // The second image as its own file, and the command poster, which stands for the first.
        val files = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { File(it.path!!) }
        assertEquals(2, files.size)
        assertTrue(files.all { it.length() > 0 })
    }

    @Test
    fun p26_aMaterialIsQueuedToTheChosenGroup() {
        signedIn()
        // The material list's share button puts the material in state and opens the screen.
        state.commonProductData = MagicSource.api.getMaterialList(1).toBlocking().first().data!!.items.first()
        val share = launch<MaterialShareActivity>()
        // Tapping the first entry of the auto menu opens the group picker, and row 0 of that
        // picker is then ticked.
        tap(share.findViewById<RecyclerView>(R.id.recycler_share_auto_menu).getChildAt(0))
        share.pickGroups(0)

        assertEquals(share.getString(R.string.send_ok), toast())
        assertTrue(share.isFinishing)
        val push = pushes().single()
        // The stored push carries the material's id 900001 as its product_id, and group 51.
        assertEquals("900001" to listOf(51), push["product_id"].asString to push["push_groups"].asJsonArray.map { it.asInt })
    }
}
