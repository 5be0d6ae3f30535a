/*
 * Gates app start on a server update check and then either moves on to HomeActivity or offers the
 * new version. initView runs once and, if background start is not allowed, shows a prompt whose
 * ignore button, or the return from settings via onResume, leads to checkUpdate. checkUpdate sends
 * guest responses to re-login, new versions to an alert that either downloads the APK through
 * FileDownloader or opens the link in the browser, and everything else to toNext. download_url and
 * the path fields are shared by checkUpdate, the alert buttons and downloadApk, whose listener
 * passes the finished file to openFile for installation.
 */
package com.bridenex.agentx

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View

import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.UpdateDialog
import com.bridenex.agentx.util.BackStartUtil

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MainActivity(override var content_layout_id: Int = R.layout.activity_main): BaseActivity() {
    var isSettingBack = false

    override fun initView() {
        super.initView()
        // When this activity is not the root of its task, it closes at once and skips both the
        // permission prompt and the update check.
        if (!isTaskRoot) {
            this.finish()
            return
        }
        setStatusBar(true)
        // Both paths are moved into the app-specific external files directory, replacing the field
        // defaults; downloadApk and its completion listener read mSinglePath.
        mSinglePath = getExternalFilesDir("priremex/priremex.apk")!!.path
        mSaveFolder = getExternalFilesDir("priremex")!!.path

        val activity = this
        // The prompt cannot be dismissed by tapping outside, so every route ends in checkUpdate:
        // directly through ignore, or through onResume after the settings screen.
        if (!BackStartUtil.canBackgroundStart(activity)) {
            alert {
                isCancelable = false
                title = "请打开后台启动权限，以免影响后台打开通知"
                negativeButton("忽略"){
                    checkUpdate()
                }
                positiveButton("去设置"){
                    // Set before leaving for settings so that onResume knows to run the check on
                    // return.
                    isSettingBack = true
                    BackStartUtil.toSelfSetting(activity)
                }
            }.show()
        } else {
            checkUpdate()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so only the first resume after settings triggers checkUpdate;
        // the initial resume sees false and does nothing.
        if (isSettingBack) {
            isSettingBack = false
            checkUpdate()
        }
    }


    fun checkUpdate() {
        val activity: MagicBaseActivity = this
        set_loading(false)
        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // dialogs and toasts below are shown.
        val subscription = api.isUpdateApp().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If another activity became current before the response, throwing turns it
                    // into an error with this marker message, which the error handler treats as a
                    // silent abort.
                    if (commonX.currentActivity != activity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper ->
                        if (wrapper.is_guest) {
                            if (wrapper.message == "此账号已在其他设备登录") {
                                activity.toast(wrapper.message)
                            }
                            // 传递当前Activity引用，等待回调
                            commonX.loginForwardActivity = activity
                            // Guest responses skip the update check entirely: the re-login screen
                            // starts with action logout and this screen finishes.
                            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (activity !is HomeActivity) activity.finish()
                            // Returning here also skips the refresh and progress cleanup at the
                            // end of this handler.
                            return@subscribe
                        }
                        if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            // Checked again so the alert and toNext only act while this screen is
                            // still in front.
                            if (commonX.currentActivity === activity) {
                                val isUpdateAppData = wrapper.data!! as IsUpdateAppData
                                // Kept in the field so the update button and downloadApk can read
                                // the link after this callback returns.
                                download_url = isUpdateAppData.download_url
                                if (isUpdateAppData.is_new) {
                                    alert {
                                        isCancelable = false
                                        title = "有新版本，请更新"
                                        message = isUpdateAppData.description
                                        // A forced update has no ignore button, so the
                                        // non-cancelable alert can only be left through the update
                                        // action.
                                        if (!isUpdateAppData.is_forced) {
                                            negativeButton("忽略") {
                                                it.dismiss()
                                                toNext()
                                            }
                                        }
                                        positiveButton("去更新") {
                                            if (download_url != null) {
                                                // Links ending in apk are downloaded in-app and
                                                // installed; any other link is opened in the
                                                // browser.
                                                if (download_url.endsWith("apk")) {
                                                    downloadApk()
                                                } else {
                                                    browse(download_url)
                                                }
                                            } else {
                                                this@MainActivity.toast("获取到下载链接为空")
                                            }
                                        }
                                    }.show()
                                } else {
                                    toNext()
                                }
                            }
                        } else {
                            // A false status shows the server message and still lets the user
                            // through to HomeActivity.
                            activity.toast(wrapper.message)
                            if (commonX.currentActivity === activity) {
                                toNext()
                            }
                        }
                        // Runs after every non-guest response: tells listeners to stop refreshing,
                        // clears the swipe indicator if a SwipeRefreshLayout with that id exists
                        // (the safe cast yields null otherwise), and hides the progress view.
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                    }, { e ->
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                        // Any failure other than the screen-changed marker still moves on to
                        // HomeActivity, so an error does not hold up app start.
                        if ("当前界面已改变" != e.message) {
                            toNext()
                        }
                        // Host-resolution failures get the network toast without logging; other
                        // messages go through the when, where the marker shows nothing and
                        // anything else is toasted and logged.
                        if (e.message?.contains("Unable to resolve host") == true) {
                            activity.toast("网络不顺畅，请稍后重试")
                        } else {
                            when (e.message) {
                                "Unable to resolve host \"api.appserver.example\": No address associated with hostname" -> activity.toast("网络不顺畅，请稍后重试")
                                "当前界面已改变" -> ""
                                else -> {
                                    activity.toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", e.message.toString())
                                }
                            }
                            NLog.e("okhttp_big_error", e.message.toString() + "——原因：" + e.cause)
                        }
                    })
        subscription.addInList(activity.subscriptionList)
    }


    /**
     * Filled from the server response in checkUpdate; empty until then.
     */
    var download_url: String = ""

    //下载任务
    var singleTask: BaseDownloadTask? = null
    //下载的id
    var singleTaskId: Int = 0

    //保存的文件路径
    var singleFileSaveName="priremex.apk"
    /**
     * Default under the shared storage root; initView replaces both paths before any download can
     * start.
     */
    var mSinglePath: String = Environment.getExternalStorageDirectory().path + "/priremex/$singleFileSaveName"
    var mSaveFolder: String = Environment.getExternalStorageDirectory().path + "/priremex"

    fun downloadApk() {
        val url = download_url
        val dialog = UpdateDialog()
        dialog.show(supportFragmentManager, "")
        val path = mSinglePath

        val file = File(path)
        // Any earlier file at the target path is removed, so the download writes a fresh APK.
        if (file.exists())
            file.delete()
        singleTask = FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(object : FileDownloadSampleListener() {

                    override fun warn(task: BaseDownloadTask?) {
                        NLog.e("download progress", "警告")
                    }

                    override fun blockComplete(task: BaseDownloadTask?) {
                        NLog.e("download progress", "中断退出")
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        dialog.dismiss()
                        NLog.e("download progress", "下载完成")
                        // The file at mSinglePath, the same path given to setPath, goes straight
                        // to the installer.
                        openFile(File(mSinglePath))
                    }

                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        // dismissAllowingStateLoss avoids an exception if the activity state was
                        // already saved when the error arrives.
                        dialog.dismissAllowingStateLoss()
                        NLog.e("download progress", e?.localizedMessage.toString())
                        this@MainActivity.toast(e?.localizedMessage.toString())
                        // Asks again, so the user can retry the download or, if not forced, go on.
                        checkUpdate()
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        // Integer percentage, e.g. 512000 of 2048000 bytes gives 51200000 /
                        // 2048000 = 25; a negative total yields a negative value, which the check
                        // below skips.
                        val progess = soFarBytes * 100 / totalBytes
                        if (progess >= 0) {
                            NLog.e("download progress", "进度：" + progess)
                            dialog.setProgress(progess)
                        }
                    }
                })

        //开启任务
        singleTaskId = singleTask!!.start()
    }

    fun toNext() {
        // Finishing after starting HomeActivity removes this screen from the back stack, so back
        // from Home does not return here.
        this.startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }


    private fun openFile(file: File) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW

        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared as packageName plus .fileprovider;
            // from Android N a file URI in an intent throws FileUriExposedException, hence the
            // content URI and read grant.
            val uri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file)
            //加入uri权限要求
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            uri
        } else {
            Uri.fromFile(file)
        }
        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        startActivity(intent)
    }

}
