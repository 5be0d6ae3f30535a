/*
 * Success handler for the profile request. A guest response forces a logout through
 * YuFaDanReLoginActivity and returns early. A successful response with data is written to
 * state.userProfileData, but only while this activity is still current. A failed status toasts the
 * server message. Except on the guest path, it ends by posting ActionStopRefresh, clearing the
 * refresh spinner and dismissing the progress dialog.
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

class FriendFragmentInitViewResponseNext<T>(
        private val thisActivity: MagicBaseActivity)
    : Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
            if (t.is_guest) {//case 中要加是否登录操作
                if (t.message == "此账号已在其他设备登录") {
                    thisActivity.toast(t.message)
                }
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // Only a non-HomeActivity is finished, so HomeActivity stays under the login
                // screen.
                if (thisActivity !is HomeActivity) thisActivity.finish()
                return
            } else {
                if (t.status) {
                    if (t.data == null)
                        NLog.e("okhttp:data is null")

                    NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                    // Both conditions must hold: a response for an activity that is no longer
                    // current, or one with null data, leaves state.userProfileData unchanged.
                    if (commonX.currentActivity == thisActivity && t.data != null) {
                        // The data must be a UserProfileData, or this cast throws
                        // ClassCastException.
                        state.userProfileData = (t.data!! as UserProfileData)
                    }
                } else {
                    thisActivity.toast(t.message)
                    if (commonX.currentActivity == thisActivity) {

                    }
                }
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

            ProgressView.dismissProgress()
    }
}
