/*
 * Handles a failed load-more request for system notices. It closes the progress dialog, posts
 * ActionStopRefresh, calls pauseMore on the fragment's adapter, toasts the error unless it carries
 * the guard classes' message, and turns off the swipe spinner.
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

class LoadMoreSystemError<T> internal constructor(private val thisActivity: BaseActivity,
                             private val isNeedHideErrorPage: Boolean,
                             private val owner: NoticesLoadMore) :
    Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        owner.fragment.adapter.pauseMore()
        // The page-changed error is raised on purpose and is not shown to the user
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            // A Throwable with a null message is toasted as the net_error string resource instead.
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }

}
