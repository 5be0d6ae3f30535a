/*
 * Covers the personal store link, push notices, the update download and the scan entry in
 * settings. Each test signs in, launches a screen and acts on it. Screens opened in response are
 * read from the launched activity's queue of started Intents. Pushes are delivered by calling the
 * push receiver's onReceive directly with an Intent that carries a NotificationMessage. The update
 * test registers FileDownloader's service binders with Robolectric before any tap, so a bind from
 * the download reaches a live service instance.
 */
package jobs.p.me

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.config_jpush.MyJPushMessageReceiver
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.activity.AboutActivity
import com.priremex.app.ui.activity.CommonWordActivity
import com.priremex.app.ui.activity.Invivate2Activity
import com.priremex.app.ui.activity.MyWXGroupActivity
import com.priremex.app.ui.activity.NoticesActivity
import com.priremex.app.ui.activity.PersonalStoreActivity
import com.priremex.app.ui.activity.ShareRecordActivity
import com.vicpin.krealmextensions.queryFirst
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/** P48 personal store, P-push notices. */
@Config(application = com.priremex.app.base.BaseApp::class)
class MeToolsTest : JobTest() {

    @Test
    fun personalStoreLinkIsCopiedSharedAndVisited() {
        signInWithProfile()
        val screen = launch<PersonalStoreActivity>()
        // The store address is the API host followed by the store path, so the copy, share and
        // visit checks all compare against one value.
        val url = NetSource.API_HOST_URL + "cms/ZX1001"
        assertEquals(url, screen.findViewById<TextView>(R.id.text_url).text.toString())
        screen.findViewById<View>(R.id.click_copy).tap()
        settle()
        assertEquals(url, clipboardText())

        screen.findViewById<View>(R.id.click_share).tap()
        settle()
        // Sharing starts a chooser, and the actual share Intent travels inside it as EXTRA_INTENT.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT))

        screen.findViewById<View>(R.id.click_visit_store).tap()
        settle()
        assertEquals(CommonWebViewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(url, state.url)
    }

    @Test
    fun aPushNoticeIsCountedAndOpensItsScreen() {
        signInWithProfile()
        val screen = launch<AboutActivity>()
        val receiver = MyJPushMessageReceiver()
        fun push(action: String, extras: String) =
            receiver.onReceive(app, Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, NotificationMessage("双12活动佣金翻倍", extras)))

        // A type 1 push is a system notice: receiving it adds one to systemNUmber and stores its
        // content as a NoticeItemData record, which queryFirst reads back.
        val system = """{"type":1,"push_type":0,"title":"平台公告","link":""}"""
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, system)
        assertEquals(1L, state.notices.systemNUmber)
        assertEquals("双12活动佣金翻倍", NoticeItemData().queryFirst()!!.content)
        // Opening the same push starts NoticesActivity with notice_type 1. The AboutActivity
        // started earlier is the one whose queue records this start.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, system)
        val notices = shadowOf(screen).nextStartedActivity
        assertEquals(NoticesActivity::class.java.name, notices.component!!.className)
        assertEquals(1, notices.getIntExtra("notice_type", -1))

        // Type 0 with push_type 50 is counted in teamNumber, and opening it loads the push's link,
        // resolved against the API host, in the web view.
        val income = """{"type":0,"push_type":50,"title":"收益到账","link":"web/earning"}"""
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, income)
        assertEquals(1L, state.notices.teamNumber)
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, income)
        assertEquals(CommonWebViewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(NetSource.API_HOST_URL + "web/earning", state.url)
    }

    @Test
    fun p01_updatingNowStartsTheDownloadOfTheNewVersion() {
        signIn()
        val main = launch<com.priremex.app.MainActivity>()
        // FileDownloader's services are declared; a bind reaches the service itself, as Android binds a declared service.
        for (type in listOf(FileDownloadService.SharedMainProcessService::class.java, FileDownloadService.SeparateProcessService::class.java)) {
            val name = ComponentName(main, type)
            assertNotNull(main.packageManager.getServiceInfo(name, 0))
            // Maps each service name to the binder of a created service, so that bindService from
            // FileDownloader connects in the test.
            shadowOf(main.application).setComponentNameAndServiceForBindService(name, Robolectric.buildService(type).create().get().onBind(Intent()))
        }
        // The first dialog is passed through tv_continue before the update dialog's 立即更新 button
        // can be tapped.
        tap(main.dialogView().findViewById(R.id.tv_continue))
        tap(main.dialogView().find("立即更新")!!)
        settle(40)
        // The download service took the new version's download (it asks the backend for the file).
        assertNotEquals(FileDownloadStatus.INVALID_STATUS, FileDownloader.getImpl().getStatus(main.singleTaskId, main.mSinglePath))
    }

    @Test
    fun p45_theScanInSettingsOpensTheQrScreen() {
        signIn()
        // With camera permission already granted, the long press can go straight to the scan
        // screen without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val settings = launch<com.priremex.app.ui.activity.SettingActivity>()
        settings.findViewById<View>(R.id.layout_app_version).performLongClick()
        settle()
        val scan = shadowOf(settings).nextStartedActivity
        assertEquals(com.example.lib_base.zxing.QRActivity::class.java.name, scan.component!!.className)
        // resolveActivity confirms that the scan activity is declared, not just named in the
        // Intent.
        assertNotNull(settings.packageManager.resolveActivity(scan, 0))
    }
}
