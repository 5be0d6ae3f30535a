/*
 * Error callback of the first-order price request started by FirstOrderRefreshLoader. It posts
 * ActionHttpError, stops the refresh spinner, dismisses the progress dialog, and toasts the error
 * message, using net_error when the message is null.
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

class FirstOrderRefreshPriceError<T>(
    thisActivity: MagicBaseActivity,
    needHideErrorPage: Boolean,
    productData: ProductData,
    loader: FirstOrderRefreshLoader<T>
) : Action1<Throwable> {

    private val thisActivity = thisActivity
    private val needHideErrorPage = needHideErrorPage
    private val productData = productData
    private val loader = loader

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        val view = thisActivity.findViewById<View>(R.id.refresh_view)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

        thisActivity.dismissProgressDialog()

        // A message equal to the one thrown by FirstOrderRefreshPriceGuard marks a screen the user
        // has left, and it is not toasted.
        if (it.message != "当前界面已改变") {
            ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
    }
}
