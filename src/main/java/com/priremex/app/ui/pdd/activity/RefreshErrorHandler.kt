/*
 * Handles a failed refresh request: it posts ActionHttpError and stops the activity's
 * swipe-refresh spinner when the layout exists. Unless the error message equals the fixed text
 * compared below, it logs the message and, if isShowToast is set, toasts it.
 */
package com.priremex.app.ui.pdd.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshErrorHandler<T>(
    private var thisActivity: MagicBaseActivity, private var isNeedHideErrorPage: Boolean,
    private var isShowToast: Boolean,private val outerLambda8: PddCommodityRefreshCallback<*>
):Action1<Throwable?> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        if (t!!.message != "当前界面已改变") {
            var errorMsg =
                if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
            Log.e("11111111",errorMsg)
            if (isShowToast) {
                ToastUtil.toast(errorMsg, thisActivity)
            }
        }
    }
}
