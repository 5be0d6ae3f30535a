/*
 * Handles any failure of a NoticesLoadMore request, including the guard's screen-changed throw. It
 * closes the progress dialog, posts ActionStopRefresh and pauses the footer. It may show a toast,
 * and it stops the base_core_swipe_refresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class LoadMoreTeamError<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, val loadMore: NoticesLoadMore) : Action1<Throwable> {
    override fun call(change: Throwable) {
        // The dialog and refresh stop before any toast, so they end even in the silent case.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The footer is paused in every case, the silent screen-changed one included.
        loadMore.fragment.adapter.pauseMore()
        // The page-changed error stays silent. A null message falls back to net_error.
        if (change.message != "当前界面已改变") {
            ToastUtil.toast(change.message
                    ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.base_core_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
