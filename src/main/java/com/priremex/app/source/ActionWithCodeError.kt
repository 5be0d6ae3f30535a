/*
 * Handles a failed request by posting ActionHttpError on MagicBus, stopping the refresh spinner if
 * that view is a SwipeRefreshLayout, dismissing the progress dialog, and then toasting the error.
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

class ActionWithCodeError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id._magic_mix_refresh) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        thisActivity.dismissProgressDialog()
        // This is the message ActionWithCodeCheck throws on a screen change, so that abort stays
        // silent.
        if (e.message != "当前界面已改变")
            // A null message falls back to the net_error string.
            ToastUtil.toast((if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!), thisActivity)
    }

}
