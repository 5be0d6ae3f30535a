/*
 * Handles a failed request. It closes the progress dialog, posts ActionStopRefresh on MagicBus and
 * logs the error with its cause. It then picks a toast from the error message, and at the end
 * stops the refresh spinner if the activity has a SwipeRefreshLayout with id recyler_task_day.
 */
package com.bridenex.agentx.ui.activity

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

class SearchErrorHandler<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val superSearchActivity: SuperSearchActivity,otherSuperSearchActivity: SuperSearchActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        // Any message containing the resolve-host text shows the toast and returns at once, which
        // skips the refresh-layout reset at the end.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        } else {
            // The screen-changed text is the one the guard classes throw, so it gets no toast; a
            // null message falls to the else branch.
            when (e.message) {
                "Unable to resolve host \"api.sample.example\": No address associated with hostname" -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
                "当前界面已改变" -> {
                } else -> {
                    Log.e("网络故障", e.message ?: "")
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
