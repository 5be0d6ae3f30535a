package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//http 错误
@Suppress("NAME_SHADOWING")
class ShareErrorAction<T>(
        private val thisActivity:BaseActivity,
        private val fragment: WxGroupFragment,
        actions: WxGroupFragment
): Action1<Throwable> {
    /**
     * The progress view and refresh event are cleared on every path, but the early return below
     * skips the SwipeRefreshLayout reset.
     */
    override fun call(result: Throwable){
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error","${result.message}——原因：${result.cause}")
        // Requires a non-null message; !! throws otherwise.
        if (result.message!!.contains("Unable to resolve host")) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The "当前界面已改变" message is ignored silently; all others show the network toast.
        when (result.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                Log.e("网络故障", result.message)
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                ?.isRefreshing = false
    }
}
