/*
 * Shows a swipeable banner of invitation images loaded from the server and lets the user copy or
 * share an invite. Each banner page combines a background URL and colors from the response with a
 * QR code of the download URL and the user's invite code. The copy, share and save buttons put the
 * same invite text on the clipboard, while the share and save buttons also write the current page
 * out as a PNG for the share helpers. Click handlers set imageName before saveImage reads it. All
 * buttons share one 1-second debounce through ViewX.touchTime.
 */
package com.priremex.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ShareFileUtils
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.game.rxhttp.ToastUtil as HttpToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.InvitateImgData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.gallery.BannerViewPager
import java.io.File
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.printViewBitmap2
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//定义一个新的类
class Invivate2Activity(override var content_layout_id:Int=R.layout.activity_szline_test ):BaseActivity(){

    /**
     * Lazy, so it is computed on first access and fixed for this Activity's lifetime, giving every
     * page file the same prefix; e.g. profile id 7 at time 5000 gives "75000_invitation".
     */
    val imageNameForward : String by lazy {
        state.userProfileData.profile.id.toString() + System.currentTimeMillis() + "_invitation"
    }
    /**
     * Written by each share or save click just before saveImage runs, because saveImage and the
     * file-exists checks read the file name from here.
     */
    var imageName = ""

    //这个方法用来初始化界面并请求邀请背景数据
    override fun initView() {
        super.initView()
        setStatusBar(true)

        pushEvent("my_chengyaodaili")
        showProgressDialog()
        val invivateBg = api.getInvivateBg()
        showProgressDialog()
        // Work runs on the io scheduler and results are observed on the main thread, so doOnNext
        // and both subscribe handlers may touch views.
        invivateBg
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 界面已切换时中断后续处理
                    if (commonX.currentActivity != this@Invivate2Activity) {
                        // Throwing routes the stream to the error handler below, and the handler
                        // compares the message with this same literal to skip the toast, so the
                        // two strings must stay identical.
                        throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                    }
                }
                .subscribe({ it ->
                    if (it.is_guest) {
                        HttpToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if ((this as MagicBaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    }
                    // When status is true but data is null, only a log line is written and no
                    // banner is built.
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        // Checks the current activity again, so a result that arrives after the
                        // user has left this screen does not populate it.
                        if (commonX.currentActivity == this@Invivate2Activity && it.data != null) {
                            //成功就显示后台返回的邀请背景图
                            hideErrorPage()
                            val data = it.data!!
                            dismissProgressDialog()
                            val viewPager = findViewById<BannerViewPager>(R.id.banner)

                            // One 80x80 QR code of the download URL is built once and shared by
                            // every page.
                            val bitmap_code = QrUtil.createImage(state.userProfileData.taoke.app.download_url, 80, 80, null)
                            val listTemp = ArrayList<InvitateImgData>()
                            // Builds one page per item, in the server's order; an empty items list
                            // gives an empty banner.
                            data.items.forEach {
                                val invitateImgData=InvitateImgData(it.url,bitmap_code,state.userProfileData.profile.invite_code,it.code_color,it.text_color,it.code_bg_color)
                                listTemp.add(invitateImgData)
                            }
                            viewPager.initBanner(listTemp,true)
                                    .addPageMargin(0,55)
                                    .addPointBottom(0)//圆点的位置
                                    .addPoint(6,R.drawable.bg_round_red,R.drawable.bg_round_gray)
                                    .finishConfig()
                                    .setmBannerListener2(BannerViewPager.OnClickBannerTextListener {
                                        // The state is given the same text that is placed on the
                                        // clipboard.
                                        state.clipTextBySelf= state.userProfileData.profile.invite_code
                                        ClipboardManager(this@Invivate2Activity).copyInClipboard(state.userProfileData.profile.invite_code)
                                        ToastUtil.toast(this@Invivate2Activity.getString(R.string.copy_success), this@Invivate2Activity)
                                    })
                        }
                    } else {
                        HttpToastUtil.toast(it.message, this)
                        if (commonX.currentActivity == this) {
                            dismissProgressDialog()
                        }
                    }
                    // This runs after both the success and the failed-status branches (not the
                    // guest branch), so the refresh animation and progress dialog always stop.
                    MagicBus.post(ActionStopRefresh())//停止刷新动画
                    (findViewById<View>(R.id.layout_root_swipe) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                }, {
                    // Handles network errors and the page-changed marker thrown in doOnNext.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.layout_root_swipe) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    if (it.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                        // A throwable with a null message falls back to the generic net_error
                        // string.
                        val err = it.message ?: this@Invivate2Activity.getString(R.string.net_error)
                        HttpToastUtil.toast(err, this)
                    }
                    dismissProgressDialog()
                }).addInList(subscriptionList)

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results so PermissionManager can act on the storage request made in
        // initData and saveImage.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }
    override fun initData() {
        super.initData()
        // Asks for storage access up front, since the share and save buttons write PNG files.
        PermissionManager.verifyStoragePermissions(this)
    }
    //这个方法就是用来处理用户跟页面上的控件最外发生交互动作的
    override fun initEvent() {
        super.initEvent()

        //用户复制代理口令
        val layoutCopy = findViewById<LinearLayout>(R.id.layout_copy)
        layoutCopy.onClick {
            // ViewX.touchTime is shared by all buttons, so any tap within 1000 ms of the last
            // accepted tap on any of them is dropped; e.g. last accepted at 10000 and a tap at
            // 10800 gives 800, which is ignored.
            if(System.currentTimeMillis() -ViewX.touchTime>=1000){
                NLog.e("singleClick",System.currentTimeMillis() -ViewX.touchTime)
                ViewX.touchViewId = layoutCopy.id
                ViewX.touchTime=System.currentTimeMillis()
                // The clipboard text is the daili_kouling string, then the download URL, then the
                // invite_code string, then the user's invite code.
                ClipboardManager(this@Invivate2Activity).copyInClipboard(
                        resources.getString(R.string.daili_kouling) +
                                state.userProfileData.taoke.app.download_url + resources.getString
                        (R.string.invite_code) +
                                state.userProfileData.profile.invite_code)
                state.clipTextBySelf= resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                        state.userProfileData.profile.invite_code
                ToastUtil.toast(this@Invivate2Activity.getString(R.string.copy_success), this@Invivate2Activity)
            }
        }

        //用户点击微信
        val layoutWeixin = findViewById<LinearLayout>(R.id.layout_weixin)
        layoutWeixin.onClick {
            if(System.currentTimeMillis() -ViewX.touchTime>=1000){
                NLog.e("singleClick",System.currentTimeMillis() -ViewX.touchTime)
                ViewX.touchViewId = layoutWeixin.id
                //屏蔽点击时间
                ViewX.touchTime=System.currentTimeMillis()
                // The file name is the prefix plus the current banner position, e.g.
                // "75000_invitation" + 2 + ".png" = "75000_invitation2.png", so each page gets its
                // own file for this screen.
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion() +  ".png"
                ClipboardManager(this@Invivate2Activity).copyInClipboard(
                        resources.getString(R.string.daili_kouling) +
                                state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                                state.userProfileData.profile.invite_code)
                state.clipTextBySelf= resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                        state.userProfileData.profile.invite_code
                ToastUtil.toast(getString(R.string.copy_success), this@Invivate2Activity)
                var ret = true
                // The page is rendered only when its file is missing; otherwise ret stays true and
                // the existing file is shared.
                if (!FileUtils.getInstance().isFileExits(imageName)) {
                    ret = saveImage()
                }
                if (ret) {
                    // Sharing is skipped when the save failed, though the text is still copied.
                    ShareFileUtils.shareImageToWeChat(this@Invivate2Activity, FileUtils.getInstance().getFilePath(imageName))
                }
            }

        }
        //用户点击微信朋友圈
        val layoutWeixinFriend = findViewById<LinearLayout>(R.id.layout_weixin_friend)
        // Same flow as the WeChat button, but hands the file to the WeChat moments share helper.
        layoutWeixinFriend.onClick {
            if(System.currentTimeMillis() -ViewX.touchTime>=1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutWeixinFriend.id
                //屏蔽点击时间
                ViewX.touchTime=System.currentTimeMillis()


                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion() + ".png"
                val tmpStr=resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                        state.userProfileData.profile.invite_code
                ClipboardManager(this@Invivate2Activity).copyInClipboard(tmpStr)
                ToastUtil.toast(getString(R.string.copy_success), this@Invivate2Activity)
                state.clipTextBySelf= resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                        state.userProfileData.profile.invite_code
                var ret = true
                if (!FileUtils.getInstance().isFileExits(imageName)) {
                    ret = saveImage()
                }
                if (ret) {
                    ShareFileUtils.shareImageToWeChatFriend(this@Invivate2Activity, FileUtils.getInstance().getFilePath(imageName))
                }
            }
        }
        //用户点击QQ
        val layoutQQ = findViewById<LinearLayout>(R.id.layout_QQ)
        // Same flow as the WeChat button, but hands the file to the QQ share helper.
        layoutQQ.onClick {
            if(System.currentTimeMillis() -ViewX.touchTime>=1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutQQ.id
                //屏蔽点击时间
                ViewX.touchTime=System.currentTimeMillis()
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion()  + ".png"
                ClipboardManager(this@Invivate2Activity).copyInClipboard(
                        resources.getString(R.string.daili_kouling) +
                                state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                                state.userProfileData.profile.invite_code)
                ToastUtil.toast(getString(R.string.copy_success), this@Invivate2Activity)
                state.clipTextBySelf= resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                        state.userProfileData.profile.invite_code
                var ret = true
                if (!FileUtils.getInstance().isFileExits(imageName)) {
                    ret = saveImage()
                }
                if (ret) {
                    ShareFileUtils.shareImageToQQ(this@Invivate2Activity, FileUtils.getInstance().getFilePath(imageName))
                }
            }
        }
        //用户点击保存
        val layoutSave = findViewById<LinearLayout>(R.id.layout_save)
        // Unlike the share buttons, this handler does not show the copy toast itself; only
        // saveImage's save result is shown.
        layoutSave.onClick {
            if(System.currentTimeMillis() -ViewX.touchTime>=1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutSave.id
                //屏蔽点击时间
                ViewX.touchTime=System.currentTimeMillis()
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion()  + ".png"
                ClipboardManager(this@Invivate2Activity).copyInClipboard(
                        resources.getString(R.string.daili_kouling) +
                                state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                                state.userProfileData.profile.invite_code)
                state.clipTextBySelf= resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) +
                        state.userProfileData.profile.invite_code
                // Always re-renders and overwrites, with no file-exists check, and the returned
                // result is not used here.
                saveImage()
            }

        }
    }
    /**
     * Renders the currently shown banner page to a bitmap, writes it under imageName, asks the
     * media scanner to index the file, and toasts save_ok or save_failed. It returns whether the
     * write succeeded, which the share buttons use to decide whether to share.
     */
    fun saveImage(): Boolean {

        // 申请权限
        PermissionManager.verifyStoragePermissions(this)
        val viewPager = findViewById<BannerViewPager>(R.id.banner)
        // Captures only the visible page view, so the image matches whatever position getmPostion
        // put in imageName.
        val bitmap = FileUtils.getInstance().saveFile( printViewBitmap2(viewPager.getCurrentView()) ,imageName)
        // 通知图库更新
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(FileUtils.getInstance().getFilePath(imageName)))))
        ToastUtil.toast(getString(if (bitmap) R.string.save_ok else R.string.save_failed), this@Invivate2Activity)
        return bitmap
    }
}
