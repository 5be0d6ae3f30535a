/*
 * Handles an error raised in the request stream. It dismisses the progress dialog, posts
 * ActionStopRefresh, shows a toast unless the error came from a current-activity guard, and stops
 * the swipe refresh indicator if refreshLayout exists. The callbacks passed to the constructor are
 * not called here.
 */
package com.priremex.app.source

import android.annotation.SuppressLint
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitKt501<T : Any> (private val thisActivity: BaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit) : Action1<Throwable> {
    @SuppressLint("CheckResult")
    override fun call(e: Throwable?) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        // Guards such as InitKt50, InitKt502 and InitKt505 throw with exactly this message, and
        // that error gets no toast. Any other error shows its own message, or the net_error string
        // when the message is null.
        if (e!!.message != "当前界面已改变") {
            val toastText = e.message ?: thisActivity.getString(R.string.net_error)

            ToastUtil.toast(toastText, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.let { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
