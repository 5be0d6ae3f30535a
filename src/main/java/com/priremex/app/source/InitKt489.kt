/*
 * Error callback that runs the shared cleanup and then also hands the throwable to errorFunction.
 * It posts ActionStopRefresh, dismisses the progress dialog and toasts the message, then calls
 * errorFunction and finally resets the swipe_container spinner.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitKt489<T> constructor(private val thisActivity: BaseActivity,
                               private val isSearch:Boolean,
                               private val isNeedHideErrorPage:Boolean,
                               private val function:Function1<T,Unit>,
                               private val failFunction:Function1<ResponseWrapper<T>,Unit>,
                               private val errorFunction:Function1<Throwable,Unit>) : Action1<Throwable> {

    override fun call (it: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The current-activity check's message gets no toast; a null message falls back to
        // net_error.
        if(it.message!="当前界面已改变")ToastUtil.toast(it.message?:thisActivity.getString(R.string.net_error), thisActivity)
        // Called for every throwable, including the activity-changed one, and before the spinner
        // is reset.
        errorFunction(it)
        ((thisActivity as Activity).findViewById<View?>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
