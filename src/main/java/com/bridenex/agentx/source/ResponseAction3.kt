/*
 * Handles a ResponseWrapper for any MagicBaseActivity. Guest responses go to the login screen with
 * action logout. A true status passes data to function, and other statuses toast the message and
 * call the argument-less failFunction. Callbacks run only while this activity is
 * commonX.currentActivity. Failures always show a toast, because there is no suppression flag.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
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
import com.priremex.app.source.ResponseWrapper

internal class ResponseAction3<T>(private val activity: MagicBaseActivity, private val function: IFunctionX<T>, private val failFunction: IFunctionN) : Action1<ResponseWrapper<T>> {
    override fun call(data:ResponseWrapper<T>) {
            if (data.is_guest) {
                // Only the other-device login message is toasted, and other guest responses
                // redirect without a toast.
                if (data.message == "此账号已在其他设备登录") {
                    activity.toast(data.message)
                }
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (activity !is HomeActivity) {
                    activity.finish()
                }
            } else if (data.status) {
                if (null == data.data) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
                if (commonX.currentActivity == activity) {
                    // Null data, only logged above, is passed on.
                    function(data.data as T)
                }
            } else {
                // The toast shows even when this screen is no longer current, while failFunction
                // below runs only for the current screen.
                activity.toast(data.message)
                if (commonX.currentActivity == activity) {
                    failFunction()
                }
            }
            // Cleanup runs after every branch, including the guest redirect, so spinners stop even
            // after finish(). The progress dialog is dismissed last.
            MagicBus.post(ActionStopRefresh())
            val swipeRefreshLayout = activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
            if (null != swipeRefreshLayout) swipeRefreshLayout.isRefreshing = false
            ProgressView.dismissProgress()
        }
}
