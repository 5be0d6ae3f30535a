/*
 * Settings screen that shows the user's profile, checks for and installs app updates, scans QR
 * codes and starts an AlibcLogin authorization. The profile is fetched again on every onResume and
 * fills the avatar, name and authorization label. Tapping the version row runs checkUptate, which
 * stores download_url and description. If the server's version is newer, showUpdateDialog offers
 * downloadApk. That method downloads to mSinglePath, and the APK is handed to the installer only
 * if its package name and signatures match this app. Long-pressing the same row goes through the
 * camera permission to scan(), and onActivityResult opens http results in CommonWebViewActivity.
 */
package com.bridenex.agentx.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.google.zxing.integration.android.IntentIntegrator
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.bridenex.agentx.R
import com.bumptech.glide.Glide
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.widget.UpdateDialog
import com.bridenex.agentx.zxing.QRActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_setting.*

import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.SystemUtil

class SettingActivity(override var content_layout_id: Int = R.layout.activity_setting) : BaseActivity() {

    var isFource = false
    var isUpdate = false

    /**
     * Holds the task built in downloadApk; singleTaskId receives the id returned by its start().
     */
    var singleTask: BaseDownloadTask? = null
    var singleTaskId: Int = 0
    var download_url: String = ""
    var singleFileSaveName = "bridenex.apk"
     /**
      * Initial paths under the external storage root; initData replaces both with app-specific
      * external directories.
      */
     var mSinglePath = Environment.getExternalStorageDirectory().path+"/bridenex/bridenex.apk"
     var mSaveFolder =  Environment.getExternalStorageDirectory().path+"/bridenex"
    /**
     * Filled by checkUptate and shown as the update dialog's message.
     */
    var description = ""
    override fun initData() {
        super.initData()
        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws here.
        mSinglePath = getExternalFilesDir("bridenex/bridenex.apk")!!.path
        mSaveFolder = getExternalFilesDir("bridenex")!!.path
    }

    /**
     * Runs on every onResume: the request runs on an io thread and the views are updated on the
     * main thread.
     */
    fun refresh() {
        api.getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    //保存个人信息
                    state.userProfileData = it.data ?: state.userProfileData
                    Glide.with(this).load(state.userProfileData.headimgurl)
                        .error(R.drawable.ic_head)
                        .placeholder(R.drawable.ic_head)
                        .into(image_head)
                    text_name.text = state.userProfileData.realname
                    // The label changes only when taoke is non-null and isNiche is set; otherwise
                    // it keeps its layout text.
                    if (state.userProfileData.taoke != null&&state.userProfileData.taoke.isNiche)
                        text_auth.text = "已授权"
                }
                .subscribe({}, {
                    toast(it.localizedMessage ?: "网络不顺畅，请稍后重试")
                })
                .addInList(subscriptionList)
    }
    
    /**
     * Triggered by a tap on the version row.
     */
    fun checkUptate(){
        api.isUpdateApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The URL is stored before the version check, so it is set even when no update
                    // is offered. A reply without data leaves it as it was.
                    download_url = it.data?.download_url ?: download_url
                }
                .subscribe({
                    // An update is offered only when the server's sub_version is strictly greater
                    // than the installed version code. A reply without data shows nothing.
                    val data = it.data ?: return@subscribe
                    // Example: server sub_version 12 against installed code 11 opens the dialog,
                    // while 11 against 11 shows the "no new version" toast.
                    if (data.sub_version>SystemUtil.getVersionCode(this)){
                        //有新版本,更新
                        description = data.description
                        showUpdateDialog()
                    }else{
                        //没有新版本
                        toast("暂无最新版本")
                    }
                },
                        {
                            toast(it.localizedMessage ?: "网络不顺畅，请稍后重试")
                        })
                .addInList(subscriptionList)
    }

    /**
     * The positive button starts downloadApk with the stored download_url; the negative button's
     * handler is empty.
     */
    fun showUpdateDialog() {
        alert {
            title = "版本更新"
            message = description
            positiveButton("现在更新") {
                   downloadApk()
            }
            negativeButton("以后再说") {

            }

        }.show()
    }

    /**
     * Shows a progress dialog, downloads the APK to mSinglePath and verifies it on completion
     * before opening it.
     */
    fun downloadApk(){

        val dialog = UpdateDialog()
        val url = download_url
        // The dialog is dismissed only by the error or completed callbacks.
        dialog.show(supportFragmentManager,"")
        val file = File(mSinglePath)
        // Removes any file left at mSinglePath by an earlier download before the new one is
        // written there.
        if (file.exists())
            file.delete()
        // FileDownloader is asked for at most 300 progress callbacks, and the speed is updated no
        // more often than every 400 ms.
        singleTask = FileDownloader.getImpl().create(url)
                .setPath(mSinglePath)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(object : FileDownloadSampleListener(){
                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        // dismissAllowingStateLoss does not throw if the activity's state has
                        // already been saved.
                        dialog.dismissAllowingStateLoss()
                        NLog.e("download progress",""+e?.localizedMessage)
                        toast(e?.localizedMessage.toString())
                    }
                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        // Integer percentage: 5,000,000 of 20,000,000 bytes gives 25. Negative
                        // results are not passed to the dialog.
                        val progress = soFarBytes * 100 / totalBytes
                        if (progress>=0){
                            NLog.e("download progress","进度："+progress)
                            dialog.setProgress(progress)
                        }
                    }
                    override fun completed(task: BaseDownloadTask?) {
                        dialog.dismiss()
                        NLog.e("download progress","下载完成")
                        val apk = File(mSinglePath)
                        // An APK that fails the check is deleted and never reaches the installer.
                        if (isSignedLikeThisApp(apk)) {
                            openFile(apk)
                        } else {
                            apk.delete()
                            toast("安装包校验失败")
                        }
                    }
                    override fun warn(task: BaseDownloadTask?) {
                        NLog.e("download progress","警告")
                    }
                    override fun blockComplete(task: BaseDownloadTask?) {
                        NLog.e("download progress","中断退出")
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }
                })
        singleTaskId = singleTask!!.start()
    }

    /**
     * 安装包的包名与签名须与当前应用一致
     */
    private fun isSignedLikeThisApp(file: File): Boolean {
        val pm = packageManager
        // A file that cannot be parsed as a package yields null and fails the check.
        val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
        // The archive must carry this app's own package name.
        if (archive.packageName != packageName) return false
        val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures ?: return false
        val installedSigs = installed.signatures ?: return false
        // Signatures are compared as sets, so order is ignored, and an empty archive list fails.
        // Example: archive {A} against installed {A} passes, but {B} against {A} fails.
        return archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
    }

    /**
     * 打开文件
     * @param file
     */
    private fun openFile(file: File) {
        Log.e("OpenFile", file.getName())
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

//设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW)
//APK 文件的 MIME 类型
        val type = "application/vnd.android.package-archive"
//设置intent的data和Type属性。
        val mediaURI: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaURI = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            mediaURI = Uri.fromFile(file)
        }
        intent.setDataAndType(mediaURI, type)
//跳转
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()

        // Reloads the profile each time the screen returns to the foreground.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()

        image_back.onClick {
            finish()

        }
        layout_app_version.onClick {
            checkUptate()
        }
        // The long press leads to the QR scan through the camera permission check.
        layout_app_version.onLongClick {
            requestPermission()
        }
        layout_phone.onClick {
            onPhoneClick(it!!)
        }
        layout_change_password.onClick {
            onChangePasswordClick(it!!)
        }
        layout_is_auth.onClick {
            // An already authorized user gets an alert whose OK button closes the screen; anyone
            // else goes to showTaobao.
            if (state.userProfileData.taoke.isNiche)
                alert("您已经授权过了","提示"){
                    positiveButton("确定") {
                        finish()
                    }
                }.show()
            else
                showTaobao(taobaoUrl)
        }
        image_notice.onClick {
            // Notice, about, store and class actions are delegated to click helpers built with the
            // view and this activity.
            NoticeToggleClick(it!!, this@SettingActivity).onClick()
        }

        layout_about.onClick {
            OpenAboutClick(it!!, this@SettingActivity).onClick()
        }

        layout_personal_store.onClick {
            OpenPersonalStoreClick(it!!, this@SettingActivity).onClick()
        }
        layout_my_calss.onClick {
            OpenSquadsClick(it!!, this@SettingActivity).onClick()
        }
        button_logout.onClick {
            onLogoutClick(it!!)
        }

    }

    //扫码监听
    val REQUEST_CODE = 1001
    /**
     * REQUEST_CODE matches the scan result in onActivityResult; PERMISSION_REQUEST_CODE matches
     * the permission reply in onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST_CODE = 1002

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (data == null)
                return
            // With result code 99 the text comes from the content extra; any other code is parsed
            // through IntentIntegrator.
            val content = if (resultCode==99){
                data.getStringExtra("content")
            } else{
                val result = IntentIntegrator.parseActivityResult(resultCode, data)
                result.contents
            }

            if (content == null)
                toast("二维码错误")
            else {
                // Only content starting with http, which also covers https, is accepted; after
                // confirmation it is stored in state.url before CommonWebViewActivity starts.
                if (content.startsWith("http"))
                alert {
                    title = "提示"
                    message = "前往邀请码链接"
                    positiveButton("确定") {
                        state.url = content
                        startActivity<CommonWebViewActivity>()
                    }
                }.show()
                else
                    toast("二维码错误")
            }
        }
    }

    fun requestPermission() {
        // Only CAMERA is checked, but if it is missing all three permissions are requested
        // together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this,
                    arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_CODE)
        } else {
            // 已有权限
            scan()
        }
    }

    fun scan() {
        // Uses QRActivity as the capture screen and tags it with REQUEST_CODE so onActivityResult
        // picks up the result.
        val intent = IntentIntegrator(this)
        intent.setCaptureActivity(QRActivity::class.java)
        intent.setOrientationLocked(false).setRequestCode(REQUEST_CODE).initiateScan()
    }

    /**
     * Built once when the activity object is created, from the state.userProfileData and
     * NetSource.token values at that moment.
     */
    var taobaoUrl = "https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_CLIENT_ID&view=wap&redirect_uri=" + state.userProfileData.taoke.url + "relation-auth-app/" + NetSource.token

    private fun showTaobao(taobaoUrl: String) {
        val loginService = AlibcLogin.getInstance()
        loginService.showLogin(object : AlibcLoginCallback {
            override fun onSuccess() {
                toast("成功")

            }

            // On failure the user can retry, which calls showTaobao again, or cancel, which closes
            // the screen.
            override fun onFailure(code: Int, msg: String) {
                alert("授权错误,是否重试",title = "提示") {
                    positiveButton("确定") {
                        showTaobao(taobaoUrl)
                    }
                    negativeButton("取消") {
                        finish()
                    }
                }.show()
            }
        })

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, CAMERA as the first requested permission, decides whether
            // scanning starts.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限请求成功
                scan()
            } else {
                // Permission Denied
                toast("你拒绝了权限申请，无法打开相机扫码哟！")
            }
        }

    }
}
