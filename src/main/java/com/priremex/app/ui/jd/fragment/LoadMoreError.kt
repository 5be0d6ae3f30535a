/*
 * Handles a failed page load: it posts ActionHttpError, stops the swipe spinner, shows the message
 * as a toast when enabled, and always pauses the adapter's load-more.
 */
package com.priremex.app.ui.jd.fragment

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class LoadMoreError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: JdHomeTabLoadMore
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

        // Failures from ActivityStillCurrentCheck carry this exact message and are neither logged
        // nor toasted. For other failures, a null message falls back to the net_error string
        // resource.
        if (e.message != "当前界面已改变") {
            val message = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
    }
}
