/*
 * Shows a swipeable banner of invitation poster images loaded from the api. Each page carries the
 * user's invite code and a QR image of the app download URL, and the user can copy share text,
 * save the current page as a PNG, or hand that PNG to a share helper. initView loads the banner on
 * an io thread and, back on the main thread, checks that this screen is still the current
 * activity. It then either sends a guest account to re-login or builds the pages, and errors end
 * in a toast. initEvent wires five click targets behind a shared 500 ms debounce, and the share
 * and save handlers set the imageName field before calling saveImage, which renders the current
 * banner view to that file name.
 */
package com.bridenex.agentx.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.actions.ActionHttpError
import com.priremex.app.data_transfer_object.InvitateImgData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.gallery.BannerViewPager
import com.bridenex.agentx.zxing.QrUtil

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.printViewBitmap2
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

import java.io.File

class Invivate2Activity(override var content_layout_id: Int = R.layout.activity_szline_test) : BaseActivity() {
    /**
     * File name for the banner page chosen in the latest share or save click. It stays empty until
     * a handler runs, and saveImage writes to whatever name it holds at that moment.
     */
    private var imageName = ""
    /**
     * Built once on first use, so every page in one activity instance shares this prefix: profile
     * id, then the millisecond time of first access, then _invitation. Handlers append the banner
     * position and .png, so id 42 and page 2 give 42<T>_invitation2.png. Later clicks on the same
     * page therefore find and reuse the file already written.
     */
    private val imageNameForward: String by lazy { state.userProfileData.profile.id.toString() + System.currentTimeMillis() + "_invitation" }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        // This progress view is dismissed in both the success and the error callbacks below.
        ProgressView.showProgress(this)
        api.invivateBg
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here turns a result that arrives after the user left this screen
                    // into an error. The error callback recognizes this exact message and shows no
                    // toast for it.
                    if (commonX.currentActivity != this) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // Guest responses stop here. The toast appears only for that one exact server
                    // text. The activity is stored as loginForwardActivity before the re-login
                    // screen opens with action logout, and the shared cleanup at the end of this
                    // block is skipped.
                    if (it.is_guest) {
                        if ("此账号已在其他设备登录" == it.message) {
                            toast(it.message)
                        }
                        commonX.loginForwardActivity = this
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if ((this as BaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        // A null data only logs. The banner is built only when data is present and
                        // this is still the current activity.
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                        if (commonX.currentActivity == this && it.data != null) {
                            val data = it.data!!
                            ProgressView.dismissProgress()
                            val bannerViewPager = findViewById<BannerViewPager>(R.id.banner)
                            // One QR bitmap of the download URL, requested at 80 by 80, is created
                            // here and reused by every banner item.
                            var downloadbitmap = QrUtil.createImage(state.userProfileData.taoke.app.download_url, 80, 80, null)
                            // Each server item becomes one page that combines its image url and
                            // colors with the shared QR bitmap and the user's invite code. The
                            // chained calls then set the page margin, the indicator dots and the
                            // text click listener.
                            bannerViewPager
                                    .initBanner(mutableListOf<InvitateImgData>().apply {
                                        data.items.forEach {
                                            this.add(InvitateImgData(it.url, downloadbitmap, state.userProfileData.profile.invite_code, it.code_color, it.text_color, it.code_bg_color))
                                        }
                                    }, true)
                                    .addPageMargin(0, 55)
                                    .addPointBottom(0)
                                    .addPoint(6, R.drawable.bg_round_red, R.drawable.bg_round_gray)
                                    .finishConfig()
                                    .setmBannerListener2(object : BannerViewPager.OnClickBannerTextListener {
                                        // clickType is not used, so any text click copies only the
                                        // invite code. Like every copy in this file, it also
                                        // stores the copied text in state.clipTextBySelf.
                                        override fun onBannerClick(clickType: Int) {
                                            state.clipTextBySelf = state.userProfileData.profile.invite_code
                                            ClipboardManager(this@Invivate2Activity).copyInClipboard(state.userProfileData.profile.invite_code)
                                            toast("邀请码复制成功")
                                        }
                                    })
                        }
                    } else {
                        // A false status shows the server message; the shared cleanup below still
                        // runs afterwards.
                        toast(it.message)
                        if (commonX.currentActivity == this) {
                            ProgressView.dismissProgress()
                        }
                    }
                    // Runs after both true and false status. It posts ActionStopRefresh and stops
                    // the spinner of a SwipeRefreshLayout with that id; the as? cast makes this a
                    // no-op when there is no such view.
                    MagicBus.post(ActionStopRefresh())
                    (this.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()

                }, {
                    // Mirrors the success cleanup but posts ActionHttpError instead.
                    MagicBus.post(ActionHttpError())
                    (this.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    if (it.message != "当前界面已改变") {
                        ProgressView.dismissProgress()
                    }
                    when {
                        // A message containing the host-resolution text gets the network toast.
                        // The stale-screen marker from doOnNext gets nothing, and every other
                        // error also gets the network toast and is logged.
                        it.message?.contains("Unable to resolve host") == true -> {
                            toast("网络不顺畅，请稍后重试")
                        }
                        else -> when (it.message) {
                            "当前界面已改变" -> Unit
                            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                            else -> {
                                toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", it.message.toString())
                            }
                        }
                    }
                    // Every error, the stale-screen marker included, is logged here with its
                    // cause.
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                }).addInList(subscriptionList)

    }

    /**
     * Passes permission results on to PermissionManager, which handles the storage permission
     * checks made in initData and saveImage.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()
        // Storage permission is checked when the data step runs, before any save click can happen.
        PermissionManager.verifyStoragePermissions(this)
    }

    override fun initEvent() {
        super.initEvent()
        val layoutCopy = findViewById<LinearLayout>(R.id.layout_copy)
        layoutCopy.onClick {
            // 距上次点击不足 500ms 的点击被忽略
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime and touchViewId are shared ViewX fields, so one 500 ms window covers
                // all five buttons rather than each button on its own.
                ViewX.touchViewId = layoutCopy.id
                ViewX.touchTime = System.currentTimeMillis()
                // Share text is the daili_kouling string, the download URL, the invite_code string
                // and then the invite code, in that order. clipTextBySelf receives the identical
                // string.
                ClipboardManager(this@Invivate2Activity).copyInClipboard(resources.getString(R.string.daili_kouling)
                        + state.userProfileData.taoke.app.download_url
                        + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url +
                        resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                toast("分享口令复制成功")
            }
        }
        val layoutWeixin = findViewById<LinearLayout>(R.id.layout_weixin)
        layoutWeixin.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutWeixin.id
                ViewX.touchTime = System.currentTimeMillis()
                // The name is keyed by the current banner position, so each page gets its own
                // file.
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion() + ".png"
                ProgressView.showProgress(this@Invivate2Activity)
                ClipboardManager(this@Invivate2Activity).copyInClipboard(resources.getString(R.string.daili_kouling)
                        + state.userProfileData.taoke.app.download_url
                        + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url +
                        resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                toast("分享口令复制成功")
                // isSave starts true, so an existing file for this page is shared without drawing
                // it again. Only a missing file is rendered, and a failed save skips the share
                // call.
                var isSave = true
                if (!FileUtils.getInstance().isFileExits(imageName)) {
                    isSave = saveImage()
                }
                if (isSave) {
                    ShareFileUtils.shareImageToWeChat(this@Invivate2Activity, FileUtils.getInstance().getFilePath(imageName))
                }
                // saveImage shows and dismisses its own progress view, so on that path the view is
                // dismissed inside the call and again here.
                ProgressView.dismissProgress()
            }
        }
        val layoutWeixinFriend = findViewById<LinearLayout>(R.id.layout_weixin_friend)
        layoutWeixinFriend.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutWeixinFriend.id
                ViewX.touchTime = System.currentTimeMillis()
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion() + ".png"
                ProgressView.showProgress(this@Invivate2Activity)
                ClipboardManager(this@Invivate2Activity).copyInClipboard(resources.getString(R.string.daili_kouling)
                        + state.userProfileData.taoke.app.download_url
                        + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                toast("分享口令复制成功")
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url +
                        resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                var isSave = true
                if (!FileUtils.getInstance().isFileExits(imageName)) {
                    isSave = saveImage()
                }
                if (isSave) {
                    // Same flow as the previous handler; only the ShareFileUtils share method
                    // differs.
                    ShareFileUtils.shareImageToWeChatFriend(this@Invivate2Activity, FileUtils.getInstance().getFilePath(imageName))
                }
                ProgressView.dismissProgress()
            }
        }
        val layoutQQ = findViewById<LinearLayout>(R.id.layout_QQ)
        layoutQQ.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutQQ.id
                ViewX.touchTime = System.currentTimeMillis()
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion() + ".png"
                ProgressView.showProgress(this@Invivate2Activity)
                ClipboardManager(this@Invivate2Activity).copyInClipboard(resources.getString(R.string.daili_kouling)
                        + state.userProfileData.taoke.app.download_url
                        + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                toast("分享口令复制成功")
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url +
                        resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                var isSave = true
                if (!FileUtils.getInstance().isFileExits(imageName)) {
                    isSave = saveImage()
                }
                if (isSave) {
                    // Same flow again, with a third ShareFileUtils share method.
                    ShareFileUtils.shareImageToQQ(this@Invivate2Activity, FileUtils.getInstance().getFilePath(imageName))
                }
                ProgressView.dismissProgress()
            }
        }

        val layoutSave = findViewById<LinearLayout>(R.id.layout_save)
        layoutSave.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutSave.id
                ViewX.touchTime = System.currentTimeMillis()
                // Unlike the share handlers, saving always renders and writes the file even if it
                // exists. No progress view is shown before saveImage shows its own.
                imageName = imageNameForward + findViewById<BannerViewPager>(R.id.banner).getmPostion() + ".png"
                ClipboardManager(this@Invivate2Activity).copyInClipboard(resources.getString(R.string.daili_kouling)
                        + state.userProfileData.taoke.app.download_url
                        + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) +
                        state.userProfileData.taoke.app.download_url +
                        resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                // The returned flag is not used here, because saveImage itself shows the success
                // or failure toast.
                saveImage()
            }
        }
    }

    /**
     * 保存图片到本地
     * return 是否存储成功
     */
    private fun saveImage(): Boolean {
        // Storage permission is checked again, and the save follows directly in the same call.
        PermissionManager.verifyStoragePermissions(this)
        ProgressView.showProgress(this)
        var isSuccess = false
        val bannerViewPager = findViewById<BannerViewPager>(R.id.banner)
        // Only the page currently on screen is rendered. printViewBitmap2 turns that view into the
        // bitmap that is saved under imageName.
        val view = bannerViewPager.getCurrentView()
        if (FileUtils.getInstance().saveFile(view.printViewBitmap2(), imageName)) {
            isSuccess = true
        }
        // The media scan broadcast is sent for the file path whether or not the save succeeded.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(FileUtils.getInstance().getFilePath(imageName)))))
        ProgressView.dismissProgress()
        // The toast reports success or failure, and the same flag is returned so share handlers
        // can skip sharing after a failure.
        val title = if (isSuccess) "保存成功" else "保存失败"
        toast(title)
        return isSuccess
    }

}
