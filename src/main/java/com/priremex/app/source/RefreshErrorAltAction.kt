/*
 * Error handler for an RxJava chain that posts an HTTP-error event, stops the swipe refresh,
 * closes the progress dialog, toasts any message except the screen-change one, and calls
 * failFunction.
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

open class RefreshErrorAltAction<T>(
        val thisActivity: MagicBaseActivity,
        val isNeedHideErrorPage: Boolean,
        val function: (T) -> Unit,
        val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let{
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // This matches the text thrown by the activity-change checks, and a null message shows
        // net_error instead.
        if(t.message!="当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        failFunction()
    }


}
