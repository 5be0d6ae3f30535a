/*
 * Handles an Rx error by hiding the progress dialog, posting ActionStopRefresh and logging the
 * message and cause. It then picks a reaction by message: host-resolution failures and unknown
 * errors show a network toast, and the screen-changed message thrown by
 * WxGroupFragmentSaveCommandImageCheck stays silent.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WxGroupFragmentShareGroupsErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val fragment: WxGroupFragment
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${error.message}——原因：${error.cause}")
        // Any message containing the host-resolution text returns here, so the swipe-refresh reset
        // at the end is skipped for those errors.
        when {
            error.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
        }
        // For the remaining messages, the screen-changed text stays silent; any other text is
        // logged with Android Log and shows the network toast.
        when (error.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            "当前界面已改变" -> {
                //界面已切换，不再提示
            }
            else -> {
                Log.e("网络故障", error.message ?: error.toString())
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
        }
        //停止刷新
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
