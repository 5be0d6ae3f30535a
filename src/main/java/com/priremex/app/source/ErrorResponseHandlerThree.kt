/*
 * Handles a failed Rx request by posting ActionHttpError on MagicBus, stopping the swipe-refresh
 * spinner, toasting the message if isShowToast is set, and then calling failFunction.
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

class ErrorResponseHandlerThree<T>(
        val activity:MagicBaseActivity,
        val isNeedHideErrorPage:Boolean,
        val function:(T) -> Unit,
        val isShowToast:Boolean,
        val failFunction:() -> Unit):Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // The as? cast gives null when the view is missing or is another type, so the next line
        // does nothing then.
        val mSwipeRefreshLayout = activity.findViewById<View>(R.id.swipelayout) as? SwipeRefreshLayout
        mSwipeRefreshLayout?.isRefreshing = false
        // Guard errors carry this message and are not logged or toasted, but failFunction still
        // runs.
        if (t.message!="当前界面已改变")
        {
            var msg = t.message ?: activity.getString(R.string.net_error)
            Log.e("11111111",msg)
            if (isShowToast)
            {
                ToastUtil.toast(msg,activity)
            }
        }
        failFunction()
    }
}
