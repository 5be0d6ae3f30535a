/*
 * Runs the settings screen: it reloads the user profile on every resume, wires each settings row
 * to its handler, and offers update, QR-scan and account-linking flows. showUpdateDialog reads
 * isUpdateData and download_url to choose between an in-app APK download and opening the browser,
 * and a finished download goes straight to the package installer. A long press on the version row
 * asks for camera permission, onRequestPermissionsResult then starts scan, and the scan result
 * comes back through onActivityResult under REQUEST_CODE. Network calls run on the IO scheduler,
 * deliver on the main thread and are added to subscriptionList.
 */
package com.priremex.app.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.bumptech.glide.Glide
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QRActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.othershe.nicedialog.NiceDialog
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.NeedUpdateDialog
import com.priremex.app.ui.widget.UpdateDialog

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class SettingActivity(override var content_layout_id: Int = R.layout.activity_setting) : BaseActivity() {
    internal var isUpdate = false
    /**
     * Passed to NeedUpdateDialog when the update prompt is built, so it must hold the latest
     * update response before showUpdateDialog runs.
     */
    internal var isUpdateData = IsUpdateAppData()
    /**
     * Read by showUpdateDialog and downloadApk; null makes the dialog show a toast, and a value
     * ending in apk is downloaded in the app.
     */
    internal var download_url: String? = ""
    private var singleTask: BaseDownloadTask? = null
    private var singleFileSaveName = "priremex.apk"
    /**
     * These defaults point at the shared external storage root, but initData replaces both with
     * app-specific paths before any download can start.
     */
    private var mSinglePath = Environment.getExternalStorageDirectory().path + "/priremex/priremex.apk"
    private var mSaveFolder = Environment.getExternalStorageDirectory().path + "/priremex"
    private val REQUEST_CODE = 1001
    private val PERMISSION_REQUEST_CODE = 1002
    /**
     * Built once, when the activity is constructed, from the profile state and token held at that
     * moment, so later profile refreshes do not change it.
     */
    var taobaoUrl = "https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_CLIENT_ID&view=wap&redirect_uri=" +
            state.userProfileData.taoke.url + "relation-auth-app/" + NetSource.token
    /**
     * Holds the id returned by the downloader when the task starts.
     */
    private var singleTaskId: Int = 0

    override fun initData() {
        super.initData()
        // Field initializers run before initData, so these assignments are the values downloadApk
        // and openFile actually use.
        mSinglePath = getFilesPath("priremex/" + singleFileSaveName)
        mSaveFolder = getFilesPath("priremex")
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted or cannot be
     * removed, otherwise falls back to internal storage; for example "priremex" becomes the
     * external priremex folder, or filesDir plus "/priremex".
     */
    private fun getFilesPath(pathStr: String): String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
        getExternalFilesDir(pathStr)!!.path
    } else
        filesDir.path + "/" + pathStr

    override fun reload() {
        refresh()
    }

    fun refresh() {
        val activity: MagicBaseActivity = this
        activity.showProgressDialog()
        // The profile request shows a progress dialog first; the guard, result and error actions
        // are each given this activity and the same flag.
        api.getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshGuardAction(activity, true, this))
                .subscribe(RefreshResultAction(activity, true, this), RefreshErrorAction<Any>(activity, true, this))
                .addInList(activity.subscriptionList)
    }

    /**
     * Shows a progress dialog, then asks the server whether an update exists; the result goes to
     * CheckUpdateSuccessAction or CheckUpdateErrorAction.
     */
    internal fun checkUptate() {
        val activity: MagicBaseActivity = this
        activity.showProgressDialog()
        api.isUpdateApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response once the user has left this screen
                    if (commonX.currentActivity != activity)
                        // Throwing inside doOnNext routes the stream to CheckUpdateErrorAction
                        // instead of the success action, so nothing is shown on a screen that is
                        // no longer in front.
                        throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                }
                .subscribe(CheckUpdateSuccessAction(activity, true, this), CheckUpdateErrorAction<Any>(activity, true, this))
                .addInList(activity.subscriptionList)
    }

    internal fun showUpdateDialog() {
        NeedUpdateDialog.newInstance(isUpdateData).setListener(object : NeedUpdateDialog.OnClickListener {
            override fun close() {
            }

            override fun click() {
                // A null URL only shows a toast; a URL ending in apk is downloaded in the app, and
                // any other URL is opened in the browser.
                if (download_url != null) {
                    if (download_url!!.endsWith("apk")) {
                        downloadApk()
                    } else
                        browse(download_url!!)
                } else
                    ToastUtil.toast(getString(R.string.null_url), this@SettingActivity)
            }
        }).show(supportFragmentManager, "")
    }

    fun downloadApk() {
        val url = download_url
        var dialog: UpdateDialog? = UpdateDialog()
        dialog?.show(supportFragmentManager, "")

        // Any old APK at the target path is deleted first, so a stale file cannot be mistaken for
        // the new download.
        val singleFile = File(mSinglePath)
        if (singleFile.exists())
            singleFile.delete()
        singleTask = FileDownloader.getImpl().create(url)
                .setPath(mSinglePath)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(object : FileDownloadSampleListener() {
                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        // The product is computed as Long because soFarBytes times 100 can exceed
                        // Int range; for example 30,000,000 bytes times 100 is 3,000,000,000. With
                        // 5,000,000 of 20,000,000 bytes done, p is 25.
                        val p = (soFarBytes.toLong() * 100 / totalBytes).toInt()
                        // When totalBytes is negative, p also comes out negative, and that
                        // progress update is skipped.
                        if (p >= 0)
                            dialog?.setProgress(p, this@SettingActivity)
                    }

                    override fun blockComplete(task: BaseDownloadTask?) {
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        // The dialog is closed before the installer opens;
                        // dismissAllowingStateLoss still works if the activity state has already
                        // been saved.
                        dialog?.dismissAllowingStateLoss()
                        openFile(File(mSinglePath))
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        dialog?.dismissAllowingStateLoss()
                        // The error is shown as text; when there is no exception, the toast shows
                        // the word null.
                        ToastUtil.toast(e?.localizedMessage.toString(), this@SettingActivity)
                    }

                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun warn(task: BaseDownloadTask?) {
                    }
                })

        // start() begins the download; completion, progress and errors arrive through the listener
        // above.
        singleTaskId = singleTask!!.start()
    }

    private fun openFile(file: File) {
        Log.e("OpenFile", file.name)
        val intent = Intent()
        // The intent is sent from an activity context but still asks for a new task, so the
        // installer opens as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val type: String? = "application/vnd.android.package-archive"
        //兼容版本处理
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }

        intent.setDataAndType(uri, type)

        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // The profile is fetched again on every resume, including the first one after creation.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.image_back).onClick { FinishOnSingleClick(it!!, this@SettingActivity)(this, it) }

        onUpdateClick(findViewById<RelativeLayout>(R.id.layout_app_version))
        openPrivacy(findViewById<RelativeLayout>(R.id.layout_raw))
        // A long press on the version row opens the QR scanner, while a normal tap is given to
        // onUpdateClick.
        findViewById<RelativeLayout>(R.id.layout_app_version).onLongClick {
            requestPermission()
        }
        openPhone(findViewById<RelativeLayout>(R.id.layout_phone))

        findViewById<RelativeLayout>(R.id.layout_change_password).onClick { settingActivityPasswordClick(it!!, this@SettingActivity) }
        findViewById<RelativeLayout>(R.id.layout_clear).onClick {
            // Only Glide's memory cache is cleared here; its disk cache is left as it is, and the
            // saved search keywords are reset to an empty list.
            Glide.get(this@SettingActivity).clearMemory()
            state.recentSearchKeywords = ArrayList()
            ToastUtil.toast("缓存已清空", this@SettingActivity)

        }
        findViewById<LinearLayout>(R.id.layout_is_auth).onClick { settingActivityCancelAuthClick(it!!, this@SettingActivity) }
        findViewById<ImageView>(R.id.image_notice).onClick { NoticeSingleClickHandler(it!!, this@SettingActivity).onClick() }
        findViewById<RelativeLayout>(R.id.layout_about).onClick { AboutClickHandler(it!!, this@SettingActivity).onClick() }

        findViewById<RelativeLayout>(R.id.layout_personal_store).onClick { PersonalStoreOnSingleClick(it!!, this@SettingActivity)(this, it) }
        findViewById<RelativeLayout>(R.id.layout_my_calss).onClick { SquadsWebOnSingleClick(it!!, this@SettingActivity)(this, it) }
        confirmLogout(findViewById<Button>(R.id.button_logout))

        findViewById<RelativeLayout>(R.id.layout_leader).onClick {
            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_leader)
                    .setConvertListener { vh, baseNiceDialog ->
                        vh.getView<TextView>(R.id.tv_confirm).onClick { baseNiceDialog.dismiss() }
                    }
                    .setMargin(100)
                    .setOutCancel(true)
                    .show(this@SettingActivity.supportFragmentManager)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive without data are ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            //处理扫描结果（在界面上显示）
            val content = if (resultCode != 99) {
                val result = IntentIntegrator.parseActivityResult(resultCode, data)
                result.contents
            } else
                data.getStringExtra("content")
            if (content != null) {
                // Only text starting with http, which includes https, opens the alert; any other
                // text or a null result shows the QR error toast.
                if (content.startsWith("http"))
                    alert(QrResultAlert(this, content)).show()
                else
                    ToastUtil.toast(getString(R.string.qr_error), this)
            } else
                ToastUtil.toast(getString(R.string.qr_error), this)
        }

    }

    fun requestPermission() {
        // Only the camera permission is checked, but both storage permissions are requested with
        // it in the same dialog.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
        } else {
            scan()
        }
    }


    /**
     * The scan uses QRActivity with rotation unlocked and REQUEST_CODE, so its result is handled
     * by onActivityResult.
     */
    fun scan() {
        val intentIntegrator = IntentIntegrator(this)
        intentIntegrator.setOrientationLocked(false)
        intentIntegrator.setCaptureActivity(QRActivity::class.java)
        intentIntegrator.setRequestCode(REQUEST_CODE)
        intentIntegrator.initiateScan()
    }

    private fun showTaobao(taobaoUrl: String) {
        // 添加登录回调
        AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {

            // 此处进行登录成功后对应的处理
            override fun onSuccess() {
                val hashMap = HashMap<String, String>()
                // After a successful login, the session's auth code, access token and the user's
                // uid are sent to the server.
                hashMap["auth_code"] = AlibcLogin.getInstance().session.topAuthCode
                hashMap["access_token"] = AlibcLogin.getInstance().session.topAccessToken
                hashMap["uid"] = state.userProfileData.uid
                api.sendToken(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The success toast appears only for code 0, but the profile is
                            // refreshed on every response.
                            if (it.currentEntity?.code == 0) {
                                ToastUtil.toast("授权成功", this@SettingActivity)
                            }
                            refresh()

                        }, {
                            ToastUtil.toast(it.message.toString(), this@SettingActivity)
                        })
                        .addInList(subscriptionList)
            }

            // 当登录失败时进行失败的错误码和错误信息判断处理等
            override fun onFailure(code: Int, msg: String?) {
                ToastUtil.toast("淘宝授权失败:" + msg, this@SettingActivity)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // Only grantResults[0] is checked, which is the camera result because CAMERA comes
                // first in the request; the storage results do not affect whether the scan starts.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scan()
                } else {
                    ToastUtil.toast(getString(R.string.no_camera_permission), this)
                }
            }
        }
    }


}
