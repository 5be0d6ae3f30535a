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

class ErrorHandlerC<T:Any?>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val function:(data:T)->Unit,
    private val isShowToast:Boolean,
    private val failFunction:()->Unit): Action1<Throwable> {

    override fun call(e: Throwable) {
        // Runs for every error, including the screen-changed one thrown by ActivityGuard.
        // Posted for every error, including the activity-changed one.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

        // The guard's error stays silent. Others toast their message, or the net_error string when
        // the message is null.
        // The activity-changed error gets no log or toast, but failFunction still runs below.
        if (e.message != "当前界面已改变") {
            // A throwable without a message falls back to the generic network-error string.
            val message:String  =  e?.message?:thisActivity.getString(R.string.net_error)
            Log.e("11111111",message)
            if (isShowToast) {
                ToastUtil.toast(message,
                    thisActivity
                )

            }

        }
        // Called even when the screen has changed.
        failFunction()

    }

}
