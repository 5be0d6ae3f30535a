/*
 * Rx error handler for share requests. It closes the progress view, posts ActionStopRefresh and
 * logs the error. It shows a network toast unless the error is the guard's screen-changed message,
 * and it stops the swipe refresh on recyler_task_day.
 */
package com.bridenex.agentx.ui.activity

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

class ShareErrorAction<T>(private val activity: BaseActivity,private val shareActivity:MaterialShareActivity) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
        when {
            // A null message fails this test and falls through to the inner when, whose else
            // branch logs it and shows the toast.
            t.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // This is reached only when the message lacks the host-resolution text, so the
                // guard's message lands here and gets no toast.
                when (t.message) {
                    "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> {
                        Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                    "当前界面已改变" -> {
                    }
                    else -> {
                        Log.e("网络故障", t.message.toString())
                        Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }


        // findViewById may return null or a view of another type, and both cases are skipped.
        activity.findViewById<View>(R.id.recyler_task_day)?.let {
            if (it is SwipeRefreshLayout)
                it.isRefreshing = false
        }

    }
}
