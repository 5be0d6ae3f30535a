/*
 * Handles a failed Rx request by posting an ActionHttpError on MagicBus and stopping the
 * pull-to-refresh spinner. It then logs the error message and, if isShowToast is set, shows it as
 * a toast.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class Commodity2ActivityOnNewIntentActionNoProgress6<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val commodity: Commodity2Activity
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefresh = thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipeRefresh?.isRefreshing = false

        // An error with exactly this message stops here: the bus post and spinner reset have
        // already run, but nothing is logged or toasted.
        if (t.message == "当前界面已改变")
            return
        // When the Throwable has no message, the net_error string resource is used instead.
        val errMSG = t.message ?: thisActivity.getString(R.string.net_error)
        Log.e("11111111", errMSG)
        if (isShowToast) {
            ToastUtil.toast(errMSG, thisActivity)
        }
    }
}
