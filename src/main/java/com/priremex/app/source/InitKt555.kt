/*
 * Error handler for MagicBaseActivity requests: it posts ActionHttpError, stops the
 * runTaskRefreshLayout spinner, logs the error text, optionally toasts it, then calls
 * failFunction.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class `InitKt555`<T>(private val thisActivity: MagicBaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val isShowToast:Boolean,
                     private val failFunction: () ->Unit) : Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View?>(R.id.runTaskRefreshLayout)
                ?.let {
                    if (it is SwipeRefreshLayout) {
                        it.isRefreshing = false
                    }
                }
        // For the screen-changed message from InitKt553 nothing is logged or toasted; otherwise
        // the text falls back to net_error when the message is null.
        if (t.message != "当前界面已改变") {
            val line = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111",line)
            if (isShowToast) {
                ToastUtil.toast(line, thisActivity)
            }
        }
        // failFunction runs for every Throwable, including the screen-changed one.
        run { failFunction() }
    }
}
