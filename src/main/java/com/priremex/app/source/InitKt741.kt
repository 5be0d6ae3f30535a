/*
 * Handles a request error. It posts ActionHttpError, stops the refresh spinner, shows a toast only
 * when isShowToast is true, and then calls failFunction. The progress dialog is not dismissed
 * here.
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

class InitKt741<T>(
        private val activity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () ->  Unit
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The screen-change message is neither logged nor shown. Any other message, or net_error
        // when the message is null, is logged.
        if (it.message != "当前界面已改变") {
            val mes=it.message?:activity.getString(R.string.net_error)
            Log.e("11111111",mes)
            if (isShowToast) {
                ToastUtil.toast(mes, activity)
            }
        }
        // This runs for every Throwable, including the screen-change one.
        failFunction()

    }
}
