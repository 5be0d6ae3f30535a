/*
 * Handles the response for saving the command image. It uses the same guest-to-relogin handling
 * and status routing as the init handler, with cleanup after either branch. On success, while
 * thisActivity is still current, it decodes the base64 image from ShareImageData and has Glide
 * load it as a Bitmap scoped to parent.fragment. When the bitmap is ready, FileUtils saves it
 * under the fragment's saveImageName. It optionally broadcasts a media scan for commandImageUri,
 * toasts the outcome, and calls parent.functor only when the save succeeded.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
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

internal class FriendFragmentSaveCommandImageActionAllowNull2<T>(val thisActivity: BaseActivity, private val parent: FriendFragment.saveCommandImage1) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        if (response.is_guest) {//登录失效，跳转至登录界面
            // Only the logged-in-elsewhere message is shown; other guest responses go to the login
            // screen without a toast.
            if (response.message == "此账号已在其他设备登录")
                showToast(response.message)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is kept alive under the relogin screen; any other activity is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        if (!response.status) {
            fail(response)
        } else {
            sucess(response)
        }
        // This cleanup runs as soon as the Glide load has been started, before the bitmap is
        // decoded and saved.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun fail(response: ResponseWrapper<out T>) {
        // && binds before ||, so no_toast by itself also suppresses the toast, and each
        // suppression resets the flag so the next failure toasts again.
        when {
            //搜索并且关闭时，不出现toast
            thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast -> thisActivity.no_toast = false
            else -> showToast(response.message)
        }
        when {
            commonX.currentActivity == thisActivity -> {//当前activity一致
            }
            else -> {
            }
        }
    }

    private fun sucess(response: ResponseWrapper<out T>) {
        if (response.data == null)
            NLog.e("okhttp:data is null")
        NLog.e("okhttp_sucess", "已成功解析data——" + response.data)


        when {
            // If the user has left thisActivity, nothing is decoded or saved.
            commonX.currentActivity == thisActivity -> {//当前activity一致
                // The cast throws ClassCastException for non-null data of another type; null falls
                // through to the early return.
                val imageData = response.data as ShareImageData?
                if (imageData == null) {
                    // Null data skips the save; the progress and refresh cleanup after sucess
                    // still runs.
                    return
                }
                // Base64.decode throws IllegalArgumentException on malformed input, which would
                // abort the save before Glide is involved.
                val bytes = Base64.decode(imageData.b64, Base64.DEFAULT)
                // Glide binds this request to parent.fragment's lifecycle, so the load is cleared
                // if the fragment is torn down before the bitmap arrives.
                GlideApp.with(parent.fragment)
                        .asBitmap()
                        .load(bytes)
                        .into(object : CustomTarget<Bitmap>() {
                            // The bitmap is not kept after onResourceReady, so there is nothing to
                            // release when the load is cleared.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // saveFile's boolean result decides both the toast text and
                                // whether the success hook runs.
                                val saveImage = FileUtils.getInstance().saveFile(resource, parent.fragment.saveImageName, parent.fragment.context)
                                if (parent.is_showInPhotos) {
                                    // The scan broadcast depends only on is_showInPhotos, not on
                                    // the save result, and it is skipped when the fragment is no
                                    // longer attached to an activity.
                                    parent.fragment.activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, parent.fragment.commandImageUri))
                                }
                                toast(if (saveImage) "保存成功" else "保存失败")
                                if (saveImage) {
                                    // functor is nullable; the hook runs only after a successful
                                    // save.
                                    parent.functor?.invoke()
                                }
                            }
                        })
            }

            else -> {
            }
        }
    }

    private fun showToast(message: CharSequence?) {
        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
            setText(message)
            show()
        }
    }
}
