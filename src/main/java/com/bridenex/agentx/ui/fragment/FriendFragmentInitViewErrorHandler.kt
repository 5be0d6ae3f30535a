/*
 * An RxJava error callback for the friend fragment's requests that tears down the loading UI and
 * reports the failure. It dismisses the progress dialog, posts ActionStopRefresh on MagicBus and
 * logs the message with its cause. It then toasts a network notice unless the error is the
 * interface-changed Throwable that the success paths throw once the user has left the activity.
 * Finally it stops the refresh indicator on recyler_task_day if that view is a SwipeRefreshLayout.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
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

internal class FriendFragmentInitViewErrorHandler<T>(private val thisActivity: BaseActivity, private val fragment: FriendFragment) : Action1<Throwable> {
    override infix fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)

        // This returns early, so for host-resolution errors the swipe-refresh reset at the end
        // never runs, unlike every other branch.
        if (t.message?.contains("Unable to resolve host") == true) {
            showToast("网络不顺畅，请稍后重试")
            return
        }
        // The interface-changed text matches the Throwable raised in
        // FriendFragmentInitViewResponseHandler's doOnNext, so leaving the screen ends that
        // request without a toast.
        when (t.message) {
            "Unable to resolve host \"api.app.example\": No address associated with hostname" -> {
                showToast("网络不顺畅，请稍后重试")
            }
            "当前界面已改变" -> {//界面已切换，不提示
            }
            else -> {
                Log.e("网络故障", t.message.toString())
                showToast("网络不顺畅，请稍后重试")
            }
        }


        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun showToast(message: CharSequence?) {
        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
            setText(message)
            show()
        }
    }
}
