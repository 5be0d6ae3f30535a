/*
 * Handles the success response of a share request made from FriendFragment. A guest response opens
 * YuFaDanReLoginActivity with a logout action and returns early, which skips the progress and
 * refresh cleanup at the end. A true status marks the fragment as shared and finishes its
 * activity, but only while thisActivity is the current activity. A false status toasts the message
 * unless that is suppressed, and may open dialogs for renewal or quota messages.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSuccessAction<T>(
    private val thisActivity: BaseActivity,
    private val friendFragment: FriendFragment,
    friendFragment1: FriendFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // Records thisActivity as the screen to come back to after login.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            // HomeActivity stays open under the login screen; any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Acts only while the calling activity is still current, so a response that
                // arrives after navigating away leaves the fragment unchanged.
                if (commonX.currentActivity == thisActivity) {
                    val obj = wrapper.data as ShareProductData?
                    friendFragment.is_shared_alert = false
                    friendFragment.set_shared(true)
                    toast("推送成功")
                    friendFragment.activity?.finish()
                }
            } else {
                // && binds tighter than ||, so the toast is skipped for a searching
                // SuperSearchActivity or whenever no_toast is set. no_toast is then cleared, so it
                // suppresses only one message.
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    thisActivity.toast(wrapper.message)
                }
                if (commonX.currentActivity == thisActivity) {
                    // Renewal and quota failures are explained in a dialog
                    if (wrapper.message.contains("续费")) {
                        friendFragment.requireActivity().alert {
                            message = wrapper.message
                            negativeButton(android.R.string.ok, ShareRenewalFailureDismissHandler)
                        }.show()
                    }
                    // Not an else branch: a message containing both phrases shows two dialogs.
                    if (wrapper.message.contains("服务配额不足")) {
                        friendFragment.requireActivity().alert {
                            message = wrapper.message
                            negativeButton(android.R.string.ok, ShareQuotaFailureDismissHandler)
                        }.show()
                    }
                }
            }
        }
        // Reached by both status branches, but never by the guest path.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
