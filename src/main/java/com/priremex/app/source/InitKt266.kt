/*
 * Builds a Throwable handler for MagicBaseActivity requests that posts ActionHttpError instead of
 * ActionStopRefresh and stops the swipe spinner before any toast.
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

fun <T> MagicBaseActivity.init_csbg3_error(isNeedHideErrorPage: Boolean = true,
                                         function: (data: T?) -> Unit, isShowToast: Boolean = true, failFunction: () -> Unit): Action1<Throwable> {
    return Action1 { e ->
        // 关闭指示器
        MagicBus.post(ActionHttpError())
        val mySwipeRefreshLayout = findViewById<View>(R.id.mySwipeRefreshLayout) as? SwipeRefreshLayout
        mySwipeRefreshLayout?.run { isRefreshing = false }
        // The screen-changed message thrown by init_csbg is not shown; isShowToast can silence the
        // rest.
        if (e.message != "当前界面已改变") {
            val msg = if (e.message == null) getString(R.string.net_error)
            else e.message!!
            Log.e("11111111", msg)
            if (isShowToast) ToastUtil.toast(msg, this)
        }
        // failFunction runs for every error, with no check that this activity is still current.
        failFunction()
    }
}
