package com.priremex.app.source

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ErrorHandler<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean,
                      private val function: (t: T) -> Unit, private val failFunction: (T) -> Unit) : Action1<Throwable> {
    /**
     * Posts ActionStopRefresh rather than ActionHttpError and calls neither function nor
     * failFunction.
     */
    override fun call(t: Throwable?) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Guard errors are silent; others toast their own message or net_error.
        if (t!!.message != "当前界面已改变") {
            val errorMes = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message
            ToastUtil.toast(errorMes!!, thisActivity)
        }
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
