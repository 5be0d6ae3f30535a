/*
 * Handles a request error by posting ActionHttpError, stopping the swipe refresh and the progress
 * dialog, and toasting the error message. It then always calls the failure callback, with no check
 * on which activity is current.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt675<T:Any?>(private val thisActivity:MagicBaseActivity
                                     , private val isNeedHideErrorPage:Boolean
                                     , private val function:(T)->Unit
                                     , private val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The message thrown by the current-activity guards is not shown, since it only marks a
        // screen the user has left.
        if (t.message !=  "当前界面已改变"){
            // Without a message, the toast falls back to the net_error string resource.
            ToastUtil.toast(if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!, thisActivity)
        }
        failFunction()
    }
}
