/*
 * Handles a failed update check: it posts ActionHttpError on MagicBus, resets the pull-to-refresh
 * spinner and dismisses the progress dialog, then picks feedback by the throwable's message. A
 * message equal to the guard's "当前界面已改变" means the user has left the screen, so no toast appears.
 * Every other error shows the network-trouble toast.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CheckUptateErrorAction(private val thisActivity: MagicBaseActivity, private val owner: SettingActivity) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())

        // as? gives null when no view has this id or the view is not a SwipeRefreshLayout, so the
        // reset is skipped.
        val srLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (srLayout != null) srLayout.isRefreshing = false
        ProgressView.dismissProgress()


        if ("当前界面已改变" != throwable.message) {

            if (throwable.message?.contains("Unable to resolve host") == true) {
                //无网络
                thisActivity.toast("网络不顺畅，请稍后重试")
                // Returning here skips the NLog call below, so host-resolution failures are
                // toasted but not logged.
                return
            } else {
                when (throwable.message) {
                    "Unable to resolve host \"api.host.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                    "当前界面已改变" -> {
                    }
                    else -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", throwable.message.toString())
                    }
                }
            }
        }
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
    }
}
