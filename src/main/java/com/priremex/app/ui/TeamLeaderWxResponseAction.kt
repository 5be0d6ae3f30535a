/*
 * Handles the response to the team-leader WX request made from the Me screen. A guest response
 * forces a logout through YuFaDanReLoginActivity. A true status with the caller still on screen
 * shows the leader's weixin in the fragment's dialog, and a false status toasts the server
 * message. Every path ends by posting ActionStopRefresh, clearing the me_swipe spinner and
 * dismissing the progress dialog.
 */
package com.priremex.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.WxData
import com.priremex.app.source.ResponseWrapper

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TeamLeaderWxResponseAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val outer: MeFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest response sends the user to re-login and closes any screen but HomeActivity;
        // the refresh and dialog are stopped before returning.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // loginForwardActivity is stored on commonX before the re-login screen is started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is left open; any other calling activity is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.me_swipe) as? SwipeRefreshLayout)?.isRefreshing = false
            thisActivity.dismissProgressDialog()
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")

            // A response for a screen the user has left is dropped here, but the cleanup at the
            // end still runs.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()

                // The data is cast to WxData whatever T is, so this action must only receive
                // WxData responses.
                val it = wrapper.data!! as WxData
                // An empty weixin value shows the no_leader_wx message instead of the dialog.
                if (it.weixin.length>0) {
                    outer.showWxDialog(it.weixin)
                }else{
                    // This toast uses lib_base's ToastUtil and the fragment's activity, unlike the
                    // rxhttp ToastUtil used for the other messages here.
                    com.example.lib_base.util.ToastUtil.toast(outer.getString(R.string.no_leader_wx),outer.requireActivity())
                }
            }
        } else {
            // The server's message is shown as received.
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.currentActivity == thisActivity
        }

        // Runs after both success and failure status, so the spinner and progress dialog always
        // stop.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.me_swipe) as? SwipeRefreshLayout)?.run {
            isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
