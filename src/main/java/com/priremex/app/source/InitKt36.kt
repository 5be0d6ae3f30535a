/*
 * Handles a failed request for a BaseActivity. It dismisses the progress dialog, posts
 * ActionStopRefresh and stops the srlVideoIndex spinner. Unlike InitKt354, the toast here is
 * unconditional and failFunction receives the message text. Both are skipped for the
 * screen-changed message.
 */
package com.priremex.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitKt36<T>(private val thisActivity: BaseActivity,
                  private val isNeedHideErrorPage: Boolean,
                  private val function: (T) -> Unit,
                  private val failFunction: (String) -> Unit) : Action1<Throwable> {


    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        if (e.message != "当前界面已改变") {
            // A null message is replaced by the net_error string, so failFunction never receives
            // null.
            val message = if (e.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                e.message!!
            }
            ToastUtil.toast(message, thisActivity)
            failFunction(message)
        }

        val srlLike1 = thisActivity.findViewById<SwipeRefreshLayout>(R.id.srlVideoIndex)
        srlLike1?.isRefreshing = false
    }
}
