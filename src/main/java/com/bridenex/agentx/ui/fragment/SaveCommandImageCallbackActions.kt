/*
 * Handles the response to a share-image request in two steps: ImageDoOnNextAction throws when the
 * asking activity is no longer current, then ImageSubscribeAction acts on what is left. A guest
 * response opens re-login. A successful response with data has its base64 payload loaded by Glide
 * as a bitmap and saved, a toast reports the outcome, and owner.functor runs after a good save. A
 * failed response toasts unless suppressed. Progress, ActionStopRefresh and the refresh indicator
 * are cleared for every non-guest response.
 */
package com.bridenex.agentx.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareImageData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Runs before ImageSubscribeAction: once another activity is current, the throw sends the
 * response to SaveCommandImageCallback's error handler, which ignores this message.
 */
internal class ImageDoOnNextAction(private val thisActivity: BaseActivity, private val owner: SaveCommandImageCallback) :
    Action1<ResponseWrapper<ShareImageData>> {
    /**
     * The response is not read; the thrown message carries the whole signal.
     */
    override fun call(wrapper: ResponseWrapper<ShareImageData>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}

/**
 * Saves the share image of the command under the fragment's saveImageName: the base64 data is
 * decoded, loaded as a bitmap and written to a file; on success owner.functor runs.
 */
internal class ImageSubscribeAction(private val thisActivity: BaseActivity, private val owner: SaveCommandImageCallback) :
    Action1<ResponseWrapper<ShareImageData>> {
    override fun call(wrapper: ResponseWrapper<ShareImageData>) {
        if (wrapper.is_guest) {
            // The re-login screen opens for every guest response, but only the logged-in-elsewhere
            // message is toasted.
            if (wrapper.message == "此账号已在其他设备登录") thisActivity.toast(wrapper.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open behind re-login; any other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            // A guest response leaves progress and refresh state untouched.
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            // Unless both hold, a success only reaches the cleanup at the end.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // Base64.decode throws IllegalArgumentException on malformed input; Glide loads
                // asynchronously, so the cleanup below runs before the file is saved.
                GlideApp.with(owner.fragment).asBitmap().load(Base64.decode(wrapper.data!!.b64, Base64.DEFAULT))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val saved = FileUtils.getInstance().saveFile(resource, owner.fragment.saveImageName, owner.fragment.context)
                            if (owner.isShowInPhotos) {
                                // This broadcast goes out whenever isShowInPhotos is set, whether
                                // or not saving succeeded.
                                owner.fragment.activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, owner.fragment.commandImageUri))
                            }
                            // The boolean from saveFile decides both the toast text and whether
                            // functor runs.
                            thisActivity.toast(if (saved) "保存成功" else "保存失败")
                            if (saved) owner.functor()
                        }

                        // Nothing to release: the bitmap is used only inside onResourceReady.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        } else {
            // && binds tighter than ||, so no_toast alone also suppresses; resetting it to false
            // skips only this one toast.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(wrapper.message)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
