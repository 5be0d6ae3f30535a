/*
 * Handles a failed request on the notice screen: it stops every refresh indicator, dismisses the
 * progress dialog and shows the error message plus a search-failed toast.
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

class ClickTeamNoticeErrorHandler<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, val noticesFragment: NoticesFragment, val loadMore: NoticesFragment, val adapter: NoticesFragment) : Action1<Throwable> {
    override fun call(change: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The error's own message is shown unless it equals this fixed text. A null message falls
        // back to the net_error string.
        if (change.message != "当前界面已改变") {
            ToastUtil.toast(change.message
                    ?: thisActivity.getString(R.string.net_error), thisActivity)
        }


        // Shown on every error, even when the first toast was skipped.
        com.example.lib_base.util.ToastUtil.toast(
            noticesFragment.getString(R.string.search_failed),
            noticesFragment.requireActivity()
        )

        (thisActivity.findViewById<View>(R.id.base_core_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
