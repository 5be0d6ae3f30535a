package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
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
/**
 * Error side of a share from FriendFragment or WxGroupFragment. The progress view and refresh
 * event are cleared on every path, but the early return below skips the SwipeRefreshLayout reset.
 */
class ShareErrorAction<T>(
    private val thisActivity: BaseActivity, private val friendFragment: Fragment,
    friendFragment1: Fragment
) :
    Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // Cleared before the checks, so the early return below still dismisses the progress
        // dialog.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
        when {
            // The return skips the SwipeRefreshLayout reset at the end of call.
            throwable.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            // This message gets no toast, but the refresh indicator is still reset.
            // The "当前界面已改变" message is ignored silently; all others show the network toast.
            throwable.message == "当前界面已改变" -> {

            }
            throwable.message == "Unable to resolve host \"api.app-backend.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                Log.e("网络故障", throwable.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
