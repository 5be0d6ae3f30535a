/*
 * Serves as the launch gate. It drops repeat starts that did not come from the launcher, applies
 * the saved language, and asks for first-launch consent before going further. After consent,
 * doNext checks whether the app may start from the background, and checkUpdate then asks the
 * server for version data. A required update opens a dialog that either downloads the APK through
 * FileDownloader and passes it to the package installer, or opens the link in a browser. toNext
 * always ends by starting HomeActivity with a "jionable" flag and finishing. Both network calls
 * discard their results once another activity has become current.
 */
package com.priremex.app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View

import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.BackStartUtil
import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.ToastUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.priremex.app.base.BaseActivity
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.priremex.app.data_transfer_object.JoinableData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.NeedUpdateDialog
import com.priremex.app.ui.widget.RawDialog
import com.priremex.app.ui.widget.UpdateDialog
import com.priremex.app.util.LanguageUtil
import com.priremex.app.util.LocalSpUtil as AppLocalSpUtil

import java.io.File
import java.util.Locale

import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MainActivity(override var content_layout_id: Int = R.layout.activity_main) : BaseActivity() {

    /**
     * Set only when the user leaves for system settings from the background-start alert, so
     * onResume runs checkUpdate exactly once on return.
     */
    var isSettingBack: Boolean = false
    /**
     * Holds the download created by downloadApk, and singleTaskId keeps the id that start()
     * returned.
     */
    var singleTask: BaseDownloadTask? = null
    var singleTaskId = 0
    /**
     * Empty until checkUpdate receives a successful, current response, which copies the server's
     * download_url here.
     */
    var download_url = ""
    var singleFileSaveName = "priremex.apk"
    /**
     * These shared-storage paths are only initial values, because doNext replaces both with
     * getFilesPath results before any download can begin.
     */
    var mSinglePath = Environment.getExternalStorageDirectory().path + "/priremex/priremex.apk"
    var mSaveFolder = Environment.getExternalStorageDirectory().path + "/priremex"

    override fun initView() {
        super.initView()
        // When this activity is not the root of its task, it finishes unless the intent carries
        // ACTION_MAIN together with CATEGORY_LAUNCHER. A null intent skips the check.
        var task_root = isTaskRoot
        if (!task_root) {
            val mainIntent = intent
            if (mainIntent != null) {
                val action = mainIntent.action
                if (!mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        || Intent.ACTION_MAIN != action) {
                    finish()
                    return
                }
            }
        }
        setStatusBar(true)
        //设置语言
        LanguageUtil.updLocale(this, if (state.language == "中文（简体）") Locale.SIMPLIFIED_CHINESE else Locale("wu"))
        LanguageUtil.updLocale(applicationContext, if (state.language == "中文（简体）") Locale.SIMPLIFIED_CHINESE else Locale("wu"))

        // Any non-empty stored value counts as consent. agree() stores the key itself as the
        // value, so later launches go straight to doNext.
        var first_open = LocalSpUtil.getString(state.first_open)
        if (first_open.length > 0) {
            doNext()
        } else {
            RawDialog()
                .setListener(object : RawDialog.OnClickListener {
                    override fun agree() {
                        LocalSpUtil.saveString(state.first_open, state.first_open)
                        doNext()
                    }

                    override fun goWeb() {
                        // The page address travels through shared state.url, which is set before
                        // CommonWebViewActivity starts, and the consent dialog stays open behind
                        // it.
                        state.url = NetSource.API_HOST_URL + "privacy.html"
                        startActivity<CommonWebViewActivity>()
                    }

                    override fun cancel() {
                        finish()
                    }

                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted or not
     * removable, otherwise internal filesDir. For example, "priremex" becomes "<dir>/priremex".
     */
    private fun getFilesPath(pathStr: String) =
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable())
            getExternalFilesDir(null)!!.path + "/" + pathStr else
            filesDir.path + "/" + pathStr

    private fun doNext() {
        mSinglePath = getFilesPath("priremex/priremex.apk")
        mSaveFolder = getFilesPath("priremex")
        //后台启动权限检测
        if (!BackStartUtil.canBackgroundStart(this)) {
            alert {
                isCancelable = false
                title = getString(R.string.background_tip)
                negativeButton(getString(R.string.ignore)) {
                    checkUpdate()
                }
                positiveButton(getString(R.string.go_setting)) {
                    isSettingBack = true
                    BackStartUtil.toSelfSetting(this@MainActivity)
                }
            }.show()
        } else {
            checkUpdate()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isSettingBack) {
            isSettingBack = false
            checkUpdate()
        }
    }

    //版本检测
    private fun checkUpdate() {
        set_loading(false)
        val activity: MagicBaseActivity = this
        val subscribe =
            api.isUpdateApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throws a marker error when the user has moved to another activity. The error
                    // handler recognises its message and skips the toast, but still calls toNext.
                    if (commonX.currentActivity != activity)
                        throw kotlin.Throwable("当前界面已改变")
                }
                .subscribe({
                    // A guest response shows the message and records this activity as
                    // loginForwardActivity. It then opens re-login with action "logout" and
                    // finishes unless this is HomeActivity. Returning here skips the refresh reset
                    // below.
                    if (it.is_guest()) {
                        ToastUtil.toast(it.message, activity)
                        commonX.loginForwardActivity = activity
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity)
                            finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == activity) {
                            activity.hideErrorPage()
                            val data = it.data!! as IsUpdateAppData
                            download_url = data.download_url
                            // is_new marks a required update. The three cached category names are
                            // cleared first so home categories are rebuilt after updating.
                            if (data.is_new) {
                                //包含首页分类sp
                                AppLocalSpUtil.saveString(state.category_name_sp_jd,"")
                                AppLocalSpUtil.saveString(state.category_name_sp,"")
                                AppLocalSpUtil.saveString(state.category_name_sp_pdd,"")

                                NeedUpdateDialog.newInstance(data).setListener(object : NeedUpdateDialog.OnClickListener {
                                    override fun close() {
                                        // Closing the dialog skips the update and continues to the
                                        // joinable check.
                                        toNext()
                                    }

                                    override fun click() {
                                        if(download_url != null){
                                            // Links ending in "apk" are downloaded in-app and
                                            // installed. Any other link is opened in the browser.
                                            if(download_url.endsWith("apk"))
                                                downloadApk()
                                            else
                                                browse(download_url)
                                        }else{
                                            ToastUtil.toast(getString(R.string.null_url), this@MainActivity)
                                        }
                                    }
                                }).show(supportFragmentManager, "")
                            } else {
                                toNext()
                            }
                        }
                    } else {
                        // A failed status still lets the user in: the server message is shown and
                        // the flow continues if this screen is current.
                        ToastUtil.toast(it.message, activity)
                        if (commonX.currentActivity == activity) {
                            toNext()
                        }
                    }
                    // Tells listeners to stop refreshing and clears this screen's refresh
                    // indicator, if the layout has one.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.layoutRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.layoutRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        val message = if (it.message == null) getString(R.string.net_error) else it.message!!
                        Log.e("11111111", message)
                        ToastUtil.toast(message, activity)
                    }
                    // Every error path, including the screen-changed marker, still moves on to
                    // toNext so launch never stalls here.
                    toNext()
                })
        // Stores the subscription in the activity's subscriptionList alongside its other requests.
        subscribe.addInList(activity.subscriptionList)
    }
    fun downloadApk() {
        // The progress dialog appears before the download starts. Any earlier file at the target
        // path is removed so the new APK is written from scratch.
        val u = UpdateDialog()
        u.show(supportFragmentManager, "")
        val file = File(mSinglePath)
        if (file.exists()) {
            file.delete()
        }

        // The file is written to mSinglePath, and progress callbacks drive the dialog's
        // percentage.
        singleTask = FileDownloader.getImpl().create(download_url)
            .setPath(mSinglePath)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setListener(object : FileDownloadSampleListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    // Multiplies in Long so large files don't overflow Int. For 30,000,000 of
                    // 60,000,000 bytes, 3,000,000,000 exceeds Int but gives 50 as Long. An unknown
                    // total (0 or less) gives -1, so no update is shown.
                    val percent = if (totalBytes > 0) (soFarBytes.toLong() * 100 / totalBytes).toInt() else -1
                    if (percent >= 0)
                        u.setProgress(percent, this@MainActivity)
                }

                override fun blockComplete(task: BaseDownloadTask?) {
                }

                override fun completed(task: BaseDownloadTask?) {
                    // The dismiss allows state loss because the callback can arrive after the
                    // activity has saved its state. The finished file is then handed to the
                    // installer.
                    u.dismissAllowingStateLoss()
                    openFile(File(mSinglePath))
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    u.dismissAllowingStateLoss()
                    ToastUtil.toast(e?.localizedMessage.toString(), this@MainActivity)
                    // Asks again, so the user can retry the download or, if not forced, go on.
                    checkUpdate()
                }

                override fun warn(task: BaseDownloadTask?) {
                }
            })
        // start() begins the download asynchronously and returns its id, and the listener above
        // reports the outcome.
        singleTaskId = singleTask!!.start()
    }

    fun toNext() {
        // Without a stored token the joinable request is skipped, and HomeActivity opens with
        // "jionable" false.
        if (NetSource.token.length > 0) {
            set_loading(false)
            val activity: MagicBaseActivity = this
            val subscribe =
                api.getJoinable().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Same screen-changed marker as in checkUpdate. Here the error handler
                        // still starts HomeActivity.
                        if (commonX.currentActivity != activity)
                            throw kotlin.Throwable("当前界面已改变")
                    }
                    .subscribe({
                        if (it.is_guest()) {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (activity !is HomeActivity)
                                finish()
                            return@subscribe
                        }
                        if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            if (commonX.currentActivity == activity) {
                                activity.hideErrorPage()
                                val data = it.data!! as JoinableData
                                // Passes the server's status under the key "jionable", spelled
                                // that way, which HomeActivity must read with the same key.
                                startActivity<HomeActivity>("jionable" to data.status)
                                finish()
                            }
                        } else {
                            ToastUtil.toast(it.message, activity)
                            if (commonX.currentActivity == activity) {
                                // A failed status is treated as not joinable rather than blocking
                                // entry.
                                startActivity<HomeActivity>("jionable" to false)
                                finish()
                            }
                        }
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.layoutRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, {
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(R.id.layoutRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                        if (it.message != "当前界面已改变") {
                            val message = if (it.message == null) getString(R.string.net_error) else it.message!!
                            Log.e("11111111", message)
                            ToastUtil.toast(message, activity)
                        }
                        // Errors of any kind, including the marker, still open HomeActivity as not
                        // joinable and close this screen.
                        startActivity<HomeActivity>("jionable" to false)
                        finish()
                    })
            subscribe.addInList(activity.subscriptionList)
        } else {
            startActivity<HomeActivity>("jionable" to false)
            finish()
        }
    }

    /**
     * 打开文件
     */
    private fun openFile(file: File) {
        // NEW_TASK lets the installer start as its own task, and the APK MIME type routes the
        // intent to the package installer.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority = "${packageName}.fileprovider"
            uri = FileProvider.getUriForFile(this, authority, file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }
}
