/*
 * Handles the user-profile response that WxGroupResponseHandler chains after the share template.
 * Guest responses redirect to the re-login page without cleanup; a successful one with data, while
 * this activity is still current, replaces state.userProfileData; failures toast the server
 * message; and every non-guest path then posts ActionStopRefresh and dismisses the spinner and
 * progress.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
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

class WxGroupSuccessHandler<T>(val thisActivity: MagicBaseActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Takes precedence over status, and its return leaves the spinner and progress dialog as
        // they are.
        if (wrapper.is_guest) {
            // Only this message is toasted; other guest messages redirect silently.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // Send the user to the re-login page and come back here afterwards.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is left open; other pages are finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // Data must be a UserProfileData. A null value is only logged above and keeps the
                // stored profile.
                state.userProfileData = wrapper.data!! as UserProfileData
            }
        } else {
            // A failed status toasts the server message whether or not this activity is still
            // current.
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
