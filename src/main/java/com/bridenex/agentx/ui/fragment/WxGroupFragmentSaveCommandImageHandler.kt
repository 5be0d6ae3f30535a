/*
 * Handles the response of a share-image request for WxGroupFragment. A guest response sends the
 * user to the re-login screen. A successful response decodes the Base64 image, loads it into a
 * Bitmap with Glide and saves it to a file. A failed response shows the server message. Apart from
 * the guest case, it always finishes by hiding the progress dialog and stopping the refresh
 * indicators.
 */
package com.bridenex.agentx.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import android.widget.Toast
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
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//通过消息事件提供带有订阅参数和观察事件的code供处理
class WxGroupFragmentSaveCommandImageHandler<T>(
    private val thisActivity: BaseActivity,
    private val saveCommandImage: WxGroupFragmentSaveCommandImage
) : Action1<ResponseWrapper<out T>> {
    /**
     * The is_guest check comes first and returns early, so the cleanup at the end runs only for
     * responses whose status is true or false.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        wrapper.let { wrapper_ ->
            if (wrapper_.is_guest) {
                // The toast appears only for this exact message; other guest responses go straight
                // to re-login without any toast.
                if (wrapper_.message == "此账号已在其他设备登录") {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(wrapper_.message)
                        show()
                    }
                }
                // Records this activity before launching the re-login screen, which receives
                // action=logout as its extra.
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open; any other activity is finished so the user cannot
                // return to it.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            if(wrapper_.status) {
                if (wrapper_.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper_.data}")
                // Null data is only logged above and skips the image save.
                if (commonX.currentActivity == thisActivity && wrapper_.data != null) {
                    //如果当前界面未被销毁就进行后续处理
                    Base64.decode((wrapper_.data as ShareImageData?)!!.b64, Base64.DEFAULT).let {
                        // Glide is bound to the fragment, so the load follows the fragment's
                        // lifecycle; data was checked non-null just above, so the !! holds.
                        GlideApp.with(saveCommandImage.fragment)
                                .asBitmap()
                                .load(it)
                                .into(object : CustomTarget<Bitmap>() {
                                    // Glide calls this on the main thread once the bitmap is
                                    // decoded; saveFile runs synchronously here and returns
                                    // whether it succeeded.
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        FileUtils.getInstance().saveFile(resource, saveCommandImage.fragment.saveImageName, saveCommandImage.fragment.context).let { saveSuccess ->
                                            if (saveCommandImage.showInPhotos) {
                                                // The media-scan broadcast is sent whenever
                                                // showInPhotos is set, whether or not the save
                                                // succeeded, and it uses the fragment's command
                                                // image URI.
                                                saveCommandImage.fragment.activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveCommandImage.fragment.getCommandImageUri()))
                                            }
                                            toast(if(saveSuccess) "保存成功" else "保存失败")
                                            // The follow-up functor runs only after a successful
                                            // save; a null functor is skipped.
                                            if(saveSuccess) saveCommandImage.functor?.invoke()
                                        }
                                    }
                                    // Nothing needs releasing, because the bitmap is used only
                                    // inside onResourceReady.
                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                    }
                }
            }else {
                // The message is suppressed while SuperSearchActivity is searching or while
                // no_toast is set; no_toast acts once and is cleared here, so the next failure
                // shows its message.
                if (thisActivity.let { it is SuperSearchActivity && it.isSearch } || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(wrapper_.message)
                        show()
                    }
                }
                if (commonX.currentActivity == thisActivity) {
                    //如果当前界面未被销毁就进行后续处理
                }
            }
            // Shared cleanup for success and failure: hides the progress dialog, posts
            // ActionStopRefresh, and stops the recyler_task_day refresh if that view exists and is
            // a SwipeRefreshLayout.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            //停止刷新
            (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
