/*
 * Error callback for a request started from the search screen. It posts ActionHttpError on
 * MagicBus, stops any refresh spinner and closes the progress dialog, then toasts the error text
 * or the net_error string.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class GoToTbErrorAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val owner: SuperSearchFragment) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // the page's refresh layout, if it has one
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // This message is the one GoToTbCheckAction throws, so an abort caused by a changed screen
        // cleans up the UI silently.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
    }

}
