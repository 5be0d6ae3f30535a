/*
 * Error callback for the first-order price request: it posts an HTTP-error event, stops the
 * swipe-refresh spinner and closes the progress dialog before telling the user.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.data_transfer_object.ProductData
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class LoadMoreError<T : Any?>(
    private val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val productData: ProductData,
    private val owner: LoadMoreSuccess<*>
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // A check action's screen-changed abort shows no toast; other errors show their message,
        // or the net_error string when the message is null.
        if (t.message != "当前界面已改变")  ToastUtil.toast(t.message ?: activity.getString(R.string.net_error), activity)
    }
}
