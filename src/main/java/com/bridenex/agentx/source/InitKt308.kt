/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity like InitKt305 but with fewer checks:
 * guest responses open YuFaDanReLoginActivity for logout, a true status passes data to function,
 * and a failed status always toasts and calls the no-argument failFunction. Callbacks fire only
 * while the activity is commonX.currentActivity. Every branch then posts ActionStopRefresh, stops
 * the recyler_task_day spinner and dismisses the progress dialog, in that order.
 */
package com.bridenex.agentx.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt308<T>(private val thisActivity: MagicBaseActivity,
                              private val function: (Any?) -> Any?,
                              private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.apply {
                    toast(wrapper.message)
                }

            }
            thisActivity.apply {
                // Inside apply, this is thisActivity itself; it is stored before launching,
                // HomeActivity stays open and other activities finish.
                commonX.loginForwardActivity = this
                AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (this !is HomeActivity) {
                    finish()
                }
            }
        } else if (wrapper.status) {
            // A null data is only logged; function still receives null.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == thisActivity) {
                function(wrapper.data)
            }

        } else {
            // There is no no_toast or search check here, so every failed status shows its message.
            thisActivity.apply { toast(wrapper.message) }

            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        //发送广播
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
