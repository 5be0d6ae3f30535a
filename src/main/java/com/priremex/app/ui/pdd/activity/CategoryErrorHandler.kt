/*
 * Error path of the category request: it posts ActionHttpError on MagicBus, stops the
 * pull-to-refresh spinner if the layout has one, closes the progress dialog, toasts the error and
 * then still asks homeActivity for its activity links.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class CategoryErrorHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val homeActivity: PddHomeActivity
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.pull_to_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The message thrown by CategoryGuard is not toasted, so a response that arrives after
        // leaving the screen fails silently; a null message falls back to net_error.
        if (throwable.message != "当前界面已改变") {
            ToastUtil.toast(throwable.message ?: thisActivity.getString(R.string.net_error),thisActivity)
        }
        homeActivity.getPddActivity()

    }
}
