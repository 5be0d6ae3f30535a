/*
 * Error callback for request streams bound to a BaseActivity. It dismisses the progress dialog,
 * posts ActionStopRefresh on MagicBus, toasts the error message and stops any swipe refresh, but
 * it calls no failure callback.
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

class InitErrorHandler627<T>(private var thisActivity:BaseActivity,
                             private var isNeedHideErrorPage:Boolean,
                             private var function:(data:T?)->Unit,
                             private var failFunction:(data: ResponseWrapper<T?>)->Unit
):Action1<Throwable> {
    override fun call(it: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Skips the toast for the message thrown by the InitResponseCheck classes; a null message
        // shows the net_error string instead.
        if(it.message !="当前界面已改变"){
            val errorMsg = it.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(errorMsg,thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeContainer) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
