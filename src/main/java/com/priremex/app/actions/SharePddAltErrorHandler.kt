/*
 * Handles a failed request: it closes the progress dialog, posts ActionStopRefresh, toasts the
 * failure unless it is the screen-changed abort raised by the matching guard check, then stops the
 * layout's swipeRefreshLayout.
 */
package com.priremex.app.actions

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

class SharePddAltErrorHandler<T>(private val thisActivity: BaseActivity,
                                 private val isNeedHideErrorPage: Boolean,
                                 private val functor: (CommandData) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        // The guard check's exact message produces no toast. When the message is null, the
        // net_error string is shown instead.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!, thisActivity)

        }
        val swipeRefreshLayout = (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = false

    }

}
