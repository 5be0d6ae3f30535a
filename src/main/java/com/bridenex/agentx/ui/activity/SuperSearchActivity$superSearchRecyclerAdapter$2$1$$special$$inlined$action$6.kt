/*
 * Uses the same error routine as action$3. It posts ActionHttpError, clears the loading
 * indicators, and then chooses feedback from the Throwable message.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class `SuperSearchActivity$superSearchRecyclerAdapter$2$1$$special$$inlined$action$6`<T : Any?>(val thisActivity: MagicBaseActivity, val owner: `SuperSearchActivity$superSearchRecyclerAdapter$2$1`) : Action1<Throwable> {
    override fun call(e: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The `!!` makes a null Throwable fail here.
        val isOtherError = e!!.message != "当前界面已改变"
        // Host-resolution failures are matched by substring. They show the network toast and
        // return before the final log.
        if (e.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        // The screen-changed message from action$4 produces no toast. Unmatched messages show the
        // network toast and are logged, with an empty string standing in for a null message.
        when (e.message) {
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            "当前界面已改变" -> {
            }
            else -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                Log.e("网络故障", e.message ?: "")
            }
        }
        // This final log is reached by every path except the early host-resolution return.
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }
}
