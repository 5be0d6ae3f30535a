/*
 * Reports a failed RxJava request back to one screen. It posts ActionHttpError on MagicBus, turns
 * off the refresh_layout spinner and dismisses the progress dialog. It then calls the optional
 * fail callback and toasts a network notice. For the screen-changed message raised by InitKt89 and
 * InitKt92, neither the callback nor the toast happens.
 */
package com.bridenex.agentx.source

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

class InitKt91<T> : Action1<Throwable> {
    private var thisActivity: MagicBaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var failFunction: (() -> Unit)? = null

    constructor(thisActivity: MagicBaseActivity,
                function: ((T) -> Unit)? = null,
                failFunction: (() -> Unit)? = null)
            : super() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
    }

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        // A missing view, or one that is not a SwipeRefreshLayout, makes this null, so no cast
        // exception is thrown.
        val refreshLayout = thisActivity!!.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refreshLayout?.apply { isRefreshing = false }
        ProgressView.dismissProgress()
        if (throwable.message != "当前界面已改变") failFunction?.invoke()
        when {
            // Any message containing this text shows the toast and returns before the NLog call at
            // the end.
            throwable.message?.contains("Unable to resolve host") == true -> {
                thisActivity!!.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> when (throwable.message) {
                "Unable to resolve host \"api.example\": No address associated with hostname" -> thisActivity!!.toast("网络不顺畅，请稍后重试")
                "当前界面已改变" -> {
                }
                else -> {
                    thisActivity!!.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", throwable.message.toString())
                }
            }
        }
        // Logs the message and cause together; for the screen-changed message this is the only
        // output after cleanup.
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
    }
}
