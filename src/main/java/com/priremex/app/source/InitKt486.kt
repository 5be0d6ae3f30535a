/*
 * Error callback for requests tied to one BaseActivity: it clears the progress dialog, posts
 * ActionStopRefresh for refresh listeners, and resets the swipe_container spinner when that view
 * is a SwipeRefreshLayout.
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

class InitKt486<T> constructor(private val thisActivity: BaseActivity,
                               private val isNeedHideErrorPage:Boolean,
                               private val function:Function1<T,Unit>,
                               private val failFunction:Function1<ResponseWrapper<T>,Unit>) : Action1<Throwable> {

    override fun call (it: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // No toast for the current-activity check's own message; otherwise the throwable's
        // message, or net_error when it has none.
        if(it.message!="当前界面已改变")ToastUtil.toast(it.message?:thisActivity.getString(R.string.net_error), thisActivity)
        ((thisActivity as Activity).findViewById<View?>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
