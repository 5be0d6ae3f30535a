/*
 * Handles a failed request like ErrorHandlerWithDismiss, but leaves the progress dialog open,
 * writes the message to the Android log, and toasts it only when isShowToast is set.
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

class ErrorHandlerWithLog<T>(private val thisActivity: MagicBaseActivity,
                                      private val isNeedHideErrorPage: Boolean,
                                      private val function: (T) -> Unit,
                                      private val isShowToast: Boolean,
                                      private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.swipe_refresh)?.let { swipe_refresh ->
            (swipe_refresh as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // A screen-change throw from the guards is neither logged nor toasted, yet failFunction
        // below still runs.
        e.let {
            if (it.message!="当前界面已改变"){  //判断是否是上层切换了activity导致网络请求无法结束，这个错误不用提示用户。
                // A null message becomes the net_error string, so the log and the toast always get
                // text.
                val errorMsg = if(it.message == null) thisActivity.getString(R.string.net_error) else it.message!!
                Log.e("11111111", "$errorMsg")
                if(isShowToast) ToastUtil.toast(errorMsg, thisActivity)
            }
            // Called whatever the value of isShowToast.
            failFunction.invoke()
        }
    }

}
