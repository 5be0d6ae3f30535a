/*
 * Throwable handler for BaseActivity requests that undoes the loading state: progress dialog,
 * ActionStopRefresh post and runTaskRefreshLayout spinner.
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

class `InitKt552`<T>(private val thisActivity: BaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val failFunction:ResponseWrapper<T?>.()->Unit) : Action1<Throwable>{
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A Throwable carrying the screen-changed message from InitKt550 or InitKt553 gets no
        // toast; others show their message, or the net_error string when the message is null.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
            // The spinner is reset only when the view with that id exists and is a
            // SwipeRefreshLayout.
            thisActivity.findViewById<View?>(R.id.runTaskRefreshLayout)
                    ?.let {
                        if (it is SwipeRefreshLayout) {
                            it.isRefreshing = false
                        }
                    }
    }
}
