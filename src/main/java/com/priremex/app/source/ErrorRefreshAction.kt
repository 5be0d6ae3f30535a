/*
 * Error handler for an RxJava chain on a BaseActivity: it closes the progress dialog when asked,
 * stops refresh indicators by bus post and on the activity's swipe layout, toasts the error, then
 * hands the Throwable to errorFunction.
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

class ErrorRefreshAction(
        val thisActivity: BaseActivity,
        val isNeedHideErrorPage:Boolean,
        val function: (Any?) -> Unit,
        val failFunction:(Any?)->Unit,
        val shouldShowProgressDialog: Boolean,
        val errorFunction: (Throwable) -> Unit

): Action1<Throwable> {

    override fun call(t: Throwable) {
        if(shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // Screen-change aborts stay silent, and a null message falls back to the net_error string.
        if(t.message!="当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let{
            it.isRefreshing = false
        }
        errorFunction(t)
    }


}
