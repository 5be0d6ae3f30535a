/*
 * Builds an Rx error callback that resets the screen after a failed request. It announces an
 * ActionHttpError on MagicBus, stops any pull-to-refresh spinner, closes the progress dialog,
 * shows the error text and finally runs failFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

fun <T : Any> datacommon(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean = true,
        function: (data: T) -> Unit,
        failFunction: () -> Unit = { }
) = Action1<Throwable> {
    MagicBus.post(ActionHttpError())
    val refresh_layout = thisActivity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout
    refresh_layout?.isRefreshing = false
    thisActivity.dismissProgressDialog()
    // the "screen changed" error raised by the onNext check is not shown to the user
    if (it.message != "当前界面已改变") {
        // A null message falls back to the net_error string, and failFunction below runs whether
        // or not a toast was shown.
        ToastUtil.toast(it.message ?: thisActivity.getString(com.priremex.app.R.string.net_error), thisActivity)
    }
    failFunction()
}
