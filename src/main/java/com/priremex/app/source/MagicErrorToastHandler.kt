/*
 * Handles a request Throwable by posting ActionHttpError, stopping the srl_root spinner,
 * dismissing the progress dialog and toasting a message without logging it, then calling
 * failFunction whatever the message was.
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

class MagicErrorToastHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The guards' own message yields null, so a screen change stays silent; a null message
        // falls back to R.string.net_error.
        val err_message:String? = if (throwable.message != "当前界面已改变") throwable.message
        ?: thisActivity.getString(R.string.net_error) else null

        if (err_message != null) ToastUtil.toast(err_message, thisActivity)

        failFunction()
    }
}
