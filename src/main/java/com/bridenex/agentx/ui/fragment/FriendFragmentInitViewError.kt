/*
 * Error handler for an RxJava request: it posts ActionHttpError on MagicBus, stops the
 * pull-to-refresh spinner and hides the progress dialog. It then shows a network toast, except
 * when the error carries the same screen-changed message that FriendFragmentInitViewGuard throws,
 * and ends by logging the message and cause.
 */
package com.bridenex.agentx.ui.fragment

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

class FriendFragmentInitViewError<T>(
    private val thisActivity: MagicBaseActivity, private val action: FriendFragmentInitViewAction
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // 关闭刷新
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The screen-changed error means the user has already left this activity, so it gets no
        // toast but is still logged below.
        if (t.message != "当前界面已改变") {
            when {
                t.message?.contains("Unable to resolve host") == true -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    // This return skips the NLog call at the end, so unresolved-host failures are
                    // toasted but never logged.
                    return
                }
                t.message == "当前界面已改变" -> {}
                t.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast(
                    "网络不顺畅，请稍后重试"
                )
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", t.message.toString())
                }
            }
        }
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }

}
