/*
 * Handles a failed load-more for the home tab. It posts ActionHttpError, stops the activity's
 * swipe spinner and pauses the adapter's footer. It then reports the error unless it is the
 * guard's screen-changed throw.
 */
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

class HomeTabOneLoadMoreError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: HomeTabOneFragmentLoadMore
) : Action1<Throwable> {
    /**
     * Any error clears the refresh spinner and posts ActionHttpError, even if the screen has
     * changed.
     */
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        // The safe cast gives null when the activity has no view with this id or that view is
        // another type, and the spinner update is then skipped.
        val swipe= thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout
        swipe?.isRefreshing = false
        loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
        // This message comes from the doOnNext guard, so a screen change is neither logged nor
        // toasted. A null message falls back to net_error.
        if (t?.message != "当前界面已改变") {
            var message = t?.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", message)
            // isShowToast only gates the toast, and the log line is written either way.
            if (isShowToast) ToastUtil.toast(message, thisActivity)
        }
    }
}
