/*
 * Error handler for a BaseActivity request: it dismisses the progress dialog, posts
 * ActionStopRefresh, toasts the error and stops the runTaskRefreshLayout spinner.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class `InitKt549`<T>(private val thisActivity: BaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val failFunction:ResponseWrapper<T?>.()->Unit) : Action1<Throwable>{
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The message matched here is the one thrown by the current-screen check in InitKt550 and
        // InitKt553, so leaving the screen ends the call without a toast; a Throwable with no
        // message shows the net_error string instead.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
            thisActivity.findViewById<View?>(R.id.runTaskRefreshLayout)
                    ?.let {
                        if (it is SwipeRefreshLayout) {
                            it.isRefreshing = false
                        }
                    }
    }
}
