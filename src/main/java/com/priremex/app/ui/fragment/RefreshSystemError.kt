/*
 * Handles a failed refresh request on the main thread. It closes the progress dialog and posts
 * ActionStopRefresh. It toasts the error unless the message is the one RefreshSystemGuard throws.
 * It then clears the spinner of any SwipeRefreshLayout with id swipeRefreshLayout in the activity.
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

class RefreshSystemError<T>(private val thisActivity: BaseActivity,
                            private val isNeedHideErrorPage: Boolean,
                            private val owner: com.bridenex.agentx.ui.fragment.NoticesFragmentRefresh) :
    Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The page-changed error is raised on purpose and is not shown to the user
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            // If the Throwable has no message, the net_error string is shown.
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }

}
