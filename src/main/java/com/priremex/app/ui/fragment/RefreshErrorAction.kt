package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import kotlin.jvm.internal.Ref
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class RefreshErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refreshAction: RefreshAction,
    private val reNewData: Ref.ObjectRef<*>
) :
    Action1<Throwable> {
    /**
     * Handles a failed home items request. The error event and spinner reset come before the
     * message check, so they run even when the toast is skipped.
     */
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        if (error.message != "当前界面已改变") {//当前activity已经变化，说明在界面切换，不再更新界面显示
            // A null message falls back to the generic network-error string rather than showing
            // nothing.
            val msg = error.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
                   ToastUtil.toast(msg,activity)
            }
        }
    }
}
