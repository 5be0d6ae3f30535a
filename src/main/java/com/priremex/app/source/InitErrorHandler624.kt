/*
 * Handles a failed request as an RxJava Action1 error callback. It posts an ActionHttpError on
 * MagicBus, stops the swipe-refresh spinner, optionally toasts the error message, and then always
 * runs failFunction.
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

class InitErrorHandler624<T>(private var thisActivity:MagicBaseActivity,
                             private var isNeedHideErrorPage:Boolean,
                             private var function:(data:T?)->Unit,
                             private var isShowToast:Boolean,
                             private var failFunction:()->Unit
):Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeContainer) as? SwipeRefreshLayout)?.isRefreshing = false
        // Errors thrown by the InitResponseCheck classes carry this message and are not toasted,
        // but failFunction still runs.
        if(it.message !="当前界面已改变"){
            val errorMsg = it.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111",errorMsg)
            if(isShowToast) {
                ToastUtil.toast(errorMsg,thisActivity)
            }
        }
        failFunction()
    }
}
