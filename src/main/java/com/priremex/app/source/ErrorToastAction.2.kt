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

/**
 * Error handler: isShowToast controls only the toast. The log line is written regardless.
 */
open class ErrorToastAction<T>(
        val thisActivity: MagicBaseActivity,
        val isNeedHideErrorPage: Boolean,
        val function: (T) -> Unit,

        val isShowToast: Boolean,
        val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let{
            it.isRefreshing = false
        }
        // Matches the ActivityChangeCheckAction message, so such aborts are neither logged nor
        // toasted.
        if(t.message!="当前界面已改变") {
            Log.e("11111111",(t.message ?: thisActivity.getString(R.string.net_error)))
            if (isShowToast) {
                ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
            }
        }
            // Called on every error, including a changed screen.
            failFunction()
    }

}
