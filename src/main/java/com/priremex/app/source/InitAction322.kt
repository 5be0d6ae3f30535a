/*
 * Handles the error side of a request stream. It posts ActionHttpError on MagicBus, stops the
 * swipe_refresh_layout spinner, and then calls failFunction for every throwable. The toast, when
 * isShowToast allows it, is skipped for the message that InitAction320, InitAction323 and
 * InitAction326 throw after the screen changes.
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

/**
 * 网络请求封装
 */
class InitAction322<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    //    请求错误处理
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        if (e.message != "当前界面已改变") {
            // A throwable without a message falls back to the R.string.net_error text for both the
            // log and the toast.
            val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            Log.e("11111111", message)
            if(isShowToast)
            ToastUtil.toast(message, thisActivity)
        }
        failFunction()

    }
}
