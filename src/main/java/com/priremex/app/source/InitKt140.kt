/*
 * Builds an Rx error callback with the same steps as datacommon1: announce ActionHttpError, stop
 * the swipe refresh, log the error and optionally toast it, then call failFunction. The progress
 * dialog is not dismissed here.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

fun <T : Any> datacommon3(thisActivity: MagicBaseActivity,
                          isNeedHideErrorPage: Boolean = true,
                          function: (data: T) -> Unit,
                          isShowToast: Boolean = true,
                          failFunction: () -> Unit = { }
) = Action1<Throwable> {
    MagicBus.post(ActionHttpError())
    val refresh_layout = thisActivity.findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout
    refresh_layout?.isRefreshing = false
    // the "screen changed" error raised by the onNext check is not shown to the user
    if (it.message != "当前界面已改变") {
        Log.e("11111111",it.message ?: thisActivity.getString(com.priremex.app.R.string.net_error))
        if(isShowToast)
        // With isShowToast false the log line still appears, and a missing message shows the
        // net_error string instead. failFunction runs even for the marker error.
        ToastUtil.toast(it.message ?: thisActivity.getString(com.priremex.app.R.string.net_error), thisActivity)
    }
    failFunction()
}
