/*
 * Handles a failed request for a MagicBaseActivity: it posts ActionHttpError on MagicBus, stops
 * the swipe_layout spinner, dismisses the progress dialog, shows a toast and finally calls
 * failFunction.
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

/**
 * Describe:接口统一错误回调
 */
class MagicErrorCallback<T>(private val thisActivity: MagicBaseActivity,
                            private val isNeedHideErrorPage:Boolean,
                            private val function:(data:Any?) -> Unit,
                            private val failFunction:() -> Unit): Action1<Throwable> {

    override fun call(e:Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The screen-changed message gets no toast; a null message is replaced by the net_error
        // string resource.
        if(e.message != "当前界面已改变") ToastUtil.toast(if(e.message == null) thisActivity.getString(R.string.net_error) else e.message!!,thisActivity)
        // Runs on every error, the screen-changed case included, and unlike the response callbacks
        // it does not check the current activity first.
        failFunction.invoke()
    }

}
