/*
 * Rx error callback for a request: it posts a network-error event, stops the swipe refresh if the
 * screen has one, closes the progress dialog, and toasts the error message.
 */
package com.priremex.app.ui.adapter

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ShareTemplateFailureAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,//需要隐藏错误提示页面
    private val baseActivity: BaseActivity,
    private val outer: SetDataLambda5
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        //网络错误指示
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.swipeRefresh)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // Errors thrown by CurrentActivityCheck carry this message and are not shown; a null
        // message falls back to the net_error string.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e?.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
    }
}
