/*
 * Error callback for the cancel-authorization request. It closes the progress dialog, broadcasts
 * ActionStopRefresh, and stops the swipe spinner if the current layout has one.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class CancelAuthError<T>(private val activity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val owner: CancelAuthPositiveClick) : Action1<Throwable> {
    override fun call(t: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // CancelAuthGuard throws this exact message when the screen has changed, so that case
        // stays silent. Any other error shows its message as a toast, or net_error when the
        // message is null.
        if (t.message != "当前界面已改变")
            ToastUtil.toast((if (t.message == null) activity.getString(R.string.net_error) else t.message)!!, activity)
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
