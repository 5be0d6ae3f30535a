/*
 * Handles a failed request for one activity. It posts ActionHttpError, stops the refresh spinner,
 * dismisses the progress dialog, shows the error unless it carries the screen-changed message, and
 * then runs failFunction.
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

class InitKt681<in T>(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T) -> Unit,
                      private val failFunction: () -> Unit
                     ):Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        // no toast when the request was dropped because the screen changed
        if(e.message.toString() != "当前界面已改变"){
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        // Runs even for the screen-changed error, with no current-activity check.
        failFunction()
    }
}
