package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val task: RefreshTask
) :
    Action1<Throwable> {
    override fun call(t: Throwable) {
        // The event is posted and the spinner stopped before the early return, so this also
        // happens when the guard aborts.
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.refresh_layout)
            ?.run { (this as? SwipeRefreshLayout)?.isRefreshing = false }
        // This matches the message thrown by RefreshActivityGuard. The page has changed, so no
        // toast is shown.
        if (t.message=="当前界面已改变") return
        // A null message falls back to the net_error string.
        val message = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
        Log.e("11111111", message)
        if (isShowToast) ToastUtil.toast(message, thisActivity)
    }
}
