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

/**
 * 异常处理
 * Serves RefreshAction (with its reNewData), RefreshTask and TaskNewFragmentRefresh; each
 * form's layout names its spinner differently, so all three ids are stopped.
 */
internal class RefreshErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: () -> Unit
) :
    Action1<Throwable> {

    constructor(
        activity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        isShowToast: Boolean,
        refreshAction: RefreshAction,
        reNewData: Ref.ObjectRef<*>
    ) : this(activity, isNeedHideErrorPage, isShowToast, refreshAction)

    /**
     * Handles a failed home items request. The error event and spinner reset come before the
     * message check, so they run even when the toast is skipped.
     */
    override fun call(error: Throwable) {
        // Posts ActionHttpError for every failure, including the screen-changed one thrown by
        // RefreshCheckAction.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        // The event is posted and the spinner stopped before the early return, so this also
        // happens when the guard aborts.
        activity.findViewById<View>(R.id.refresh_layout)
            ?.run { (this as? SwipeRefreshLayout)?.isRefreshing = false }
        // The spinner is stopped on every error path; a missing or non-SwipeRefreshLayout view is
        // ignored.
        activity.findViewById<View>(R.id.swipe_refresh_layout).apply {
            if (this is SwipeRefreshLayout) {
                isRefreshing = false
            }
        }
        // This matches the message thrown by RefreshActivityGuard. The page has changed, so no
        // toast is shown.
        // 界面已切换时不再提示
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
