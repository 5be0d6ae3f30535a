/*
 * Handles a Throwable for the stored activity. Progress dismissal and ActionStopRefresh come
 * first, so they also happen on the early return below. The message then picks the toast.
 * Host-resolution failures toast and return, the guard classes' screen-changed message gives no
 * toast, and anything else is logged and gets the generic tip. After that, the swipe refresh
 * indicator is cleared.
 */
package com.bridenex.agentx.source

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

class NetworkErrorHandler439<T>(private val thisActivity: BaseActivity,
                                private val function: (T) -> Any,
                                private val failFunction: (T) -> Any) : Action1<Throwable> {
    override fun call(e: Throwable) {

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        NLog.e("okhttp_big_error", e!!.message + "——原因：" + e?.cause)

        // An unresolved host only shows the tip; the refresh layout is left untouched
        var tip = when {
            // A null message fails this test and both equals tests, so it lands in else, which
            // logs the text null and shows the generic tip.
            e!!.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
            e!!.message.equals("当前界面已改变") -> null
            e!!.message.equals("Unable to resolve host \"api.taskhub.example\": No address associated with hostname") -> "网络不顺畅，请稍后重试"
            else -> { Log.e("网络故障", e!!.message.toString()); "网络不顺畅，请稍后重试" }
        }
        if (tip != null) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(tip)
                show()
            }
        }

        // A missing view or one of another type gives null here, and then nothing happens.
        val rl_xrcv: SwipeRefreshLayout? = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        rl_xrcv?.isRefreshing = false
    }
}
