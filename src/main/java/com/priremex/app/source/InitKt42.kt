/*
 * Error handler bound to a BaseActivity: posts ActionStopRefresh, dismisses the progress dialog,
 * toasts the error and hands the throwable to errorFunction.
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

class InitKt42<T>(private val thisActivity : BaseActivity, private val isSearch : Boolean, private val isNeedHideErrorPage : Boolean,
                  private val function : (T) -> Unit, private val failFunction: (T) -> Unit, private val errorFunction: (t: Throwable) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The activity-change message from InitKt418 and InitKt421 is not toasted, and a null
        // message toasts R.string.net_error.
        if (t?.message!= "当前界面已改变") {
            val msg = t?.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
        // errorFunction receives every throwable, including the activity-change one, before the
        // spinner is cleared.
        errorFunction.invoke(t)
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
