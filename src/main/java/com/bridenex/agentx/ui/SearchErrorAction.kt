/*
 * Rx error handler for search requests. It first dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus and logs the failure. It then picks feedback from the throwable's
 * message and finally stops the pull-to-refresh spinner when one is found.
 */
package com.bridenex.agentx.ui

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

class SearchErrorAction<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val menuActivity: MenuWebviewActivity) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)

        // Any message containing "Unable to resolve host" returns here after the network toast. On
        // this path the refresh layout below is not reset.
        if (throwable.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        // The text thrown by SearchCurrentActivityCheck ("current screen has changed") lands in
        // the silent branch. Every other message is logged under a network-failure tag and shows
        // the same network toast.
        when (throwable.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            // The screen changed while the request was running; nothing to report
            "当前界面已改变" -> {
            }
            else -> {
                Log.e("网络故障", throwable.message.toString())
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
        }
        val view = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)
        // as? gives null when the view is absent or not a SwipeRefreshLayout, so the reset is
        // skipped instead of throwing.
        val refreshLayout = view as? SwipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
    }
}
