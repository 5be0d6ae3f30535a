/*
 * Handles the response to a notification-setting request started from NoticeToggleClick. Guest
 * responses redirect to re-login as in CancelAuthResultAction, and failures always toast the
 * server message. On success, while thisActivity is still current, it reads
 * app_notification_enabled from the returned profile. It then sets the image_notice icon and its
 * tag to the matching drawable. Refresh indicators and the progress dialog are cleared afterwards.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticeToggleResultAction<T>(val thisActivity: MagicBaseActivity, val outer: NoticeToggleClick) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        val responseWrapper = t!!
        // The early return skips the refresh and progress reset at the end of call.
        if (responseWrapper.is_guest) {
            if (responseWrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(responseWrapper.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (responseWrapper.status) {


            if (responseWrapper.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data.toString())

            // Null data is only logged above, so the icon update also requires non-null data.
            if (commonX.currentActivity == thisActivity && responseWrapper.data != null) {
                // data must be a UserProfileData, or this cast throws.
                val resource = (responseWrapper.data as UserProfileData).profile.app_notification_enabled.let {
                    // For example, a value of 0 picks fdsz_button_wxz, and 1 or any other value
                    // picks fdsz_button_xz.
                    when (it) {
                        0L -> R.mipmap.fdsz_button_wxz
                        else -> R.mipmap.fdsz_button_xz
                    }
                }
                outer.activity.findViewById<ImageView>(R.id.image_notice).setImageResource(resource)
                // The tag holds the same resource id, so the view itself records which icon is
                // shown.
                outer.activity.findViewById<ImageView>(R.id.image_notice).tag=resource
            }
        } else {
            thisActivity.toast(responseWrapper.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }


        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(false)//获取SwipeRefreshLayout的实例
        ProgressView.dismissProgress()
    }
}
