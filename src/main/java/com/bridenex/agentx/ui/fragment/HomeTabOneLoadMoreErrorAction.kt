/*
 * Handles a failed home-tab load-more request. It posts ActionHttpError on MagicBus, stops the
 * refresh_layout spinner when that view is a SwipeRefreshLayout, dismisses the progress dialog and
 * pauses the fragment's search adapter. It then picks a toast by the error message and logs to
 * NLog. HomeTabOneLoadMoreTask subscribes it as the error callback and passes itself as outer,
 * which gives access to the fragment.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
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

class HomeTabOneLoadMoreErrorAction(val thisActivity: MagicBaseActivity, val outer: HomeTabOneLoadMoreTask) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The adapter is paused before the message checks, so every error path, including the
        // early return, leaves it paused.
        outer.fragment.superSearchRecyclerAdapter.pauseMore()
        val isShow = t.message != "当前界面已改变"
        when {
            t.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // Returns early, so host-resolution failures get a toast but skip the NLog entry
                // at the end.
                return
            }
            // The screen-changed message, the same text the guard actions throw, shows no toast
            // but is still logged below.
            t.message == "当前界面已改变" -> {

            }
            t.message == "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                (thisActivity as Activity).toast("网络不顺畅，请稍后重试")
            }
            else -> {
                (thisActivity as Activity).toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", t.message.toString())
            }
        }
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
    }
}
