/*
 * Handles a failed request: it posts ActionHttpError, stops the swipe_refresh spinner, closes the
 * progress dialog unconditionally, toasts the error text unless it came from an activity guard,
 * then calls failFunction.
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

class HttpErrorDismissProgressCallback<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())

        val refreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false

        thisActivity.dismissProgressDialog()
        // Unlike the isShowToast variants, every non-guard error is toasted; a null message shows
        // the net_error string.
        if (it.message != "当前界面已改变") {
            val s = if (it.message == null) thisActivity.getString(R.string.net_error) else it.message!!
            ToastUtil.toast(s, thisActivity)
        }

        failFunction()
    }

}
