/*
 * Runs six user paths of the P app under Robolectric: the earn web page and its JavaScript bridge,
 * the invite poster, sales phrases, robot WeChat groups, queued pushes and the notice screen. Each
 * test signs in where it needs a user, launches a screen and acts on views found by text or id. It
 * then checks toasts, the clipboard, started intents and the texts shown, and asks the API what
 * the backend now holds. Only the earn test starts a second BackendStandIn from edited data and
 * points api.host.url at it; the field other keeps it so that stopOther can shut it down after the
 * test.
 */
package jobs.p.more

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.AlertDialog
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.activity.CommonWordActivity
import com.priremex.app.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.MyWXGroupActivity
import com.priremex.app.ui.activity.NoticesActivity
import com.priremex.app.ui.fragment.NoticesFragment
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.ui.activity.ShareRecordActivity
import jobs.JobTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import wendu.webviewjavascriptbridge.WVJBWebView
import java.io.File
import java.time.Duration

/** P28 robot WeChat groups, P29 push records, P34 earn page, P41 invite friends, P49 sales phrases, P51 notices. */
@Config(application = com.priremex.app.base.BaseApp::class)
class MoreJobsTest : JobTest() {
    /**
     * Read on each use, so every call returns the Robolectric application of the test that is
     * running.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Null unless p34 started its own backend; stopOther runs after every test and shuts it down
     * even when an assert fails.
     */
    private var other: BackendStandIn? = null

    @After
    fun stopOther() { other?.shutdown() }

    /**
     * Returns the text of the first item in the primary clip; if nothing has been copied, the !!
     * fails.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /**
     * Walks the tree depth first, in child order, and returns the text of every TextView with the
     * given id. List rows therefore come out in the order of their child views, and any view that
     * is not such a TextView adds nothing.
     */
    private fun View.texts(id: Int): List<String> = when {
        this.id == id && this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts(id) }
        else -> emptyList()
    }

    /**
     * Climbs from the view that shows the text until an ancestor contains a view with the id, and
     * returns that view. The button taken is the one in the same row as the text, not the first
     * one in the list.
     */
    private fun View.rowOf(text: String, id: Int): View {
        var row = find(text)!!
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    /** A touch on a text goes to the nearest view under it that takes clicks. */
    private fun View.tapText(text: String) {
        var view = find(text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        tap(view)
    }

    /**
     * Presses the positive button of the newest dialog; the cast fails unless that dialog is a
     * framework android.app.AlertDialog.
     */
    private fun alertYes() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun p34_theEarnPageReachesTheBackendOpensInviteAndPayCopiesAndGoesBack() {
        // The earn tab is in the bottom bar of users whose ws_enabled is 0; a product's buy button opens it with isToSave.
        val data = File("../stubs/backend/data.json").readText().replace("\"ws_enabled\": 1", "\"ws_enabled\": 0")
        // The edited copy goes to a temporary file that is deleted on exit, so the shared data
        // file on disk is never changed.
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) }
        // start() returns the new server's base URL, which replaces api.host.url for this test;
        // the server is also kept in other so that it gets shut down.
        System.setProperty("api.host.url", BackendStandIn(file).also { other = it }.start())
        signInWithProfile()
        val home = launch<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("isToSave", true))
        val web = shadowOf(home.earnFragment!!.requireView().findViewById<WVJBWebView>(R.id.webView))
        assertEquals(NetSource.API_HOST_URL + "web/earning", web.lastLoadedUrl)
        // The bridge object the page would call is taken from the WebView, so the test can make
        // the calls the page's JavaScript makes.
        val page = web.getJavascriptInterface("WVJBInterface") as WVJBWebView.PageInterface

        // A request call with callback id cb1 asks the app to fetch session/profile and then
        // evaluate JavaScript that passes the answer to cb1.
        page.call("request", """{"url":"session/profile","type":"GET"}""", "cb1")
        settle()
        // The evaluated script must name cb1 and carry ZX1001, the user's invite code from the
        // profile, while currentEntity must not appear in it.
        assertTrue(web.lastEvaluatedJavascript, "cb1" in web.lastEvaluatedJavascript && "ZX1001" in web.lastEvaluatedJavascript)
        assertFalse(web.lastEvaluatedJavascript, "currentEntity" in web.lastEvaluatedJavascript)
        // openPage takes an activity's simple name in android_target, and each pass reads the
        // intent that its own call started.
        for (target in listOf(Invivate2Activity::class.java, PayActivity::class.java)) {
            page.call("openPage", """{"android_target":"${target.simpleName}"}""", null)
            settle()
            assertEquals(target.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        page.call("copy", """{"text":"ZX1001"}""", null)
        settle()
        assertEquals("ZX1001", clip())
        assertEquals("复制成功", toast())
        page.call("goBack", "{}", null)
        settle()
        // goBack on this page finishes HomeActivity itself, since the earn page is a fragment
        // inside it.
        assertTrue(home.isFinishing)
    }

    @Test
    fun p41_theInvitePosterShowsTheCodeWhichIsCopiedSharedAndSaved() {
        signInWithProfile()
        val invite = launch<Invivate2Activity>()
        val root = invite.window.decorView
        assertTrue(root.find("ZX1001") != null)
        tap(invite.findViewById(R.id.layout_copy))
        // The copied text holds the download path under the API host and the invite code, so it
        // follows whatever api.host.url is.
        assertEquals("【代理口令】下载地址：${NetSource.API_HOST_URL}download/app-release.apk，邀请码：ZX1001", clip())
        assertEquals("复制成功", toast())
        tap(invite.findViewById(R.id.layout_weixin))
        val share = shadowOf(invite).nextStartedActivity
        // Only the package of the share intent is checked; nothing is actually sent.
        assertEquals("com.tencent.mm", share.component!!.packageName)
        tap(invite.findViewById(R.id.layout_save))
        assertEquals("保存成功", toast())
    }

    @Test
    fun p49_aSalesPhraseIsCopiedFromItsDialog() {
        val words = launch<CommonWordActivity>()
        val root = words.window.decorView
        assertTrue(root.find("开场白") != null)
        // The tap opens a dialog, and single() requires exactly one tv_content in it, holding the
        // phrase's body.
        root.tapText("早安")
        assertEquals("早上好，今天的好物来啦", words.dialogView().texts(R.id.tv_content).single())
        tap(words.dialogView().findViewById(R.id.tv_confirm))
        assertEquals("早上好，今天的好物来啦", clip())
        assertEquals("复制成功", toast())
    }

    @Test
    fun p28_robotGroupsArePausedResumedAndCancelled() {
        signInWithProfile()
        val screen = launch<MyWXGroupActivity>()
        val root = screen.window.decorView
        // The third group starts paused, so its button reads 继续 while the two running groups read
        // 暂停.
        assertEquals(listOf("好物分享1群", "省钱优惠2群", "宝妈团购群"), root.texts(R.id.text_name))
        assertEquals(listOf("暂停", "暂停", "继续"), root.texts(R.id.text_start))

        // The paused third group is resumed and the running first one is paused, so their two
        // labels swap.
        tap(root.rowOf("宝妈团购群", R.id.text_start))
        tap(root.rowOf("好物分享1群", R.id.text_start))
        assertEquals(listOf("继续", "暂停", "暂停"), root.texts(R.id.text_start))
        // A delete only goes through after the confirm dialog; after that the row is gone from the
        // list.
        tap(root.rowOf("省钱优惠2群", R.id.text_delete))
        alertYes()
        assertEquals("删除成功", toast())
        assertEquals(listOf("好物分享1群", "宝妈团购群"), root.texts(R.id.text_name))
        // The backend agrees with the screen: group 51 is paused (1), group 53 runs (0), and the
        // deleted group is no longer listed.
        val groups = MagicSource.api.getMyWXGroupsData().toBlocking().first().data!!.items
        assertEquals(listOf(51 to 1, 53 to 0), groups.map { it.id to it.is_pausing })
    }

    @Test
    fun p29_aQueuedPushIsListedAndCancelled() {
        signInWithProfile()
        // A push queued to group 51, as the material share screen sends it.
        MagicSource.api.shareMaterial(APIs.MaterialShareBody(material_id = 900001, is_hurry = 0, is_sns = 0, push_groups = listOf(51)))
            .toBlocking().first()
        val screen = launch<ShareRecordActivity>()
        val root = screen.window.decorView
        // The queued push is listed under the name of its material.
        assertEquals(listOf("夏天T恤这样搭"), root.texts(R.id.text_product_name))
        tap(root.rowOf("夏天T恤这样搭", R.id.text_cancel))
        alertYes()
        assertEquals("撤回成功", toast())
        assertEquals(listOf("已撤回"), root.texts(R.id.text_status))
        // Once the push is withdrawn, the backend reports status 2 for the only record.
        assertEquals(2, MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items.single().status)
    }

    @Test
    fun p29_aCancelledPushStaysCancelledWhenItsRowIsScrolledAwayAndBack() {
        // The user cancels the newest of twelve pushes, scrolls to the end and back: its row still reads 已撤回, no cancel button.
        signInWithProfile()
        // Twelve pushes give a list long enough that scrolling to its end takes the first row off
        // screen, so its view can be rebound to another record.
        repeat(12) {
            MagicSource.api.shareMaterial(APIs.MaterialShareBody(material_id = 900001, is_hurry = 0, is_sns = 0, push_groups = listOf(51))).toBlocking().first()
        }
        val list = launch<ShareRecordActivity>().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        // Child 0 is the newest push, the one numbered 12, as the later assert confirms.
        tap(list.getChildAt(0).findViewById(R.id.text_cancel))
        alertYes()
        assertEquals("撤回成功", toast())
        // 10000 pixels each way goes far past the end and back to the top, and settle runs after
        // each scroll so the rows are rebound.
        list.scrollBy(0, 10000).also { settle() }
        list.scrollBy(0, -10000).also { settle() }
        val row = list.getChildAt(0)
        assertEquals(listOf("推送单号：12"), row.texts(R.id.text_id))
        // The rebound top row must still show the withdrawn status with its cancel button hidden,
        // while the row below it, which was not withdrawn, still shows its cancel button.
        assertEquals(true to "已撤回", row.findViewById<View>(R.id.text_status).isShown to row.texts(R.id.text_status).single())
        assertFalse(row.findViewById<View>(R.id.text_cancel).isShown)
        assertTrue(list.getChildAt(1).findViewById<View>(R.id.text_cancel).isShown)
    }

    @Test
    fun p51_theSystemTabListsItsNoticesWhichOpenTheirPageAndTheCountersAreCleared() {
        signInWithProfile()
        // The counters are set before the screen opens, so its two badges read 2 and 1.
        state.notices = state.notices.apply { teamNumber = 2; systemNUmber = 1 }
        // The controller is kept so that the test can later pause, stop and destroy the screen
        // itself.
        val controller = Robolectric.buildActivity(NoticesActivity::class.java,
            Intent(app, NoticesActivity::class.java).putExtra("notice_type", 0)).setup()
        settle()
        val screen = controller.get()
        val root = screen.window.decorView
        assertEquals(listOf("2", "1"), root.texts(R.id.notice_number))
        // The page in view is the one NoticesFragment whose userVisibleHint is true; single fails
        // if there is none or more than one.
        fun shownPage() = screen.supportFragmentManager.fragments.filterIsInstance<NoticesFragment>().single { it.userVisibleHint }.requireView()
        // The page shown first lists its notices before any tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("订单提醒", "收益到账", "爆款推荐"), shownPage().texts(android.R.id.text1))
        // Tapping tab 1 brings up the other list of notices, the one that holds 平台公告.
        tap(screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the next frames lay the loaded list out
        assertEquals(listOf("平台公告", "团队通知"), shownPage().texts(android.R.id.text1))
        root.tapText("平台公告")
        assertEquals(CommonWebViewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Tapping a notice sets state.url to the page of notice 1 before the web screen starts.
        assertEquals(NetSource.API_HOST_URL + "web/notice/1", state.url)
        controller.pause().stop().destroy()
        // Both counters are read back after the screen is torn down, and both must be zero.
        assertEquals(0L to 0L, state.notices.teamNumber to state.notices.systemNUmber)
    }
}
