/*
 * Error callback for the Pdd binding check: it posts an error event, stops the swipe refresh and
 * closes the progress dialog that OnGoodClick opened.
 */
package com.priremex.app.ui.activity

import android.view.View
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class PddRankOnErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val onGoodClick: OnGoodClick
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // no toast when the request was dropped because the screen has changed
        if (t.message != "当前界面已改变") {
            // A throwable with a null message falls back to the net_error string.
            ToastUtil.toast(t.message ?: activity.getString(R.string.net_error), activity)
        }
    }
}
