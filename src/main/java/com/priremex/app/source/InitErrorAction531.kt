/*
 * Reports a failed request as an RxJava Action1 over Throwable: it posts ActionHttpError on
 * MagicBus, stops the swipe refresh, logs and optionally toasts the message, then calls
 * failFunction in every case.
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

class InitErrorAction531<T> (
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction:  () -> Unit
) :
    Action1<Throwable> {
    override fun call(e: Throwable) {

        // 控制故障条
        MagicBus.post(ActionHttpError())


        // 停止刷新
        var mSwipeRefreshLayout: SwipeRefreshLayout? =
            thisActivity.findViewById<View>(R.id.refreshLayout_app) as? SwipeRefreshLayout
        // Does nothing when the activity has no refreshLayout_app view or that view is not a
        // SwipeRefreshLayout, because the as? cast then gave null.
        mSwipeRefreshLayout?.isRefreshing = false

        // Matches the exact message thrown by the InitGuardAction classes; for it only the log and
        // toast are skipped, while failFunction still runs below.
        if (e.message != "当前界面已改变") {
            var err_message : String = if (e.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                e.message!!
            }

            Log.e("11111111", err_message)

            if (isShowToast) {
                ToastUtil.toast(err_message, thisActivity)
            }
        }

        failFunction()
    }
}
