/*
 * Handles a command response in three ways. A guest flag means the session ended: it opens
 * re-login with action=logout and closes the activity unless it is HomeActivity. A true status
 * stores the data as CommandData in state and passes it to functor while the activity is still
 * current. Any other response shows the server message unless suppressed. Every non-guest path
 * then hides progress, posts ActionStopRefresh and stops the swipe spinner.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 解析command返回结果
 */
class CommandDataResultAction<T>(private val thisActivity: BaseActivity, val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(response: ResponseWrapper<T?>) {
        if (response.is_guest) {
            //被踢下
            if (response.message == "此账号已在其他设备登录") {

                // Only this exact message is shown; other guest responses go straight to re-login.
                thisActivity.toast(response.message)
            }
            // Records the activity to come back to after login, before the login screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the progress and refresh cleanup at the end.
            return
        } else if (response.status) {
            // Null data is only logged; the steps below still run and functor is not called.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            // Data for a screen that is no longer current is neither stored nor passed on.
            if (commonX.currentActivity == thisActivity) {
                // T must actually be CommandData, or this cast throws ClassCastException.
                val search = response.data as CommandData?
                state.commandData = search

                search?.let {
                    functor.invoke(it)
                }
            }
        } else {
            // && binds tighter than ||, so no_toast silences the message for any activity, while
            // isSearch does so only for SuperSearchActivity. Resetting no_toast means it silences
            // one failure only.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {

                thisActivity.toast(response.message)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val swipeLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (swipeLayout != null) {
            swipeLayout.isRefreshing = false
        }
    }
}
