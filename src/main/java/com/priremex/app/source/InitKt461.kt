/*
 * Handles a ResponseWrapper. A guest response is sent to re-login, status true hands data to
 * function, and status false goes to failFunction. Every branch then posts ActionStopRefresh and
 * stops the swipe-refresh spinner. Both callbacks run only while thisActivity is still the current
 * activity, so a response arriving after navigation does not update a screen that has been left.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt461<T> (
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (data: @UnsafeVariance T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
):Action1<com.priremex.app.source.ResponseWrapper<out T>>{
    override fun call(t: com.priremex.app.source.ResponseWrapper<out T>) {
        // Guest response: passes this activity to setLoginForwardActivity, opens re-login with a
        // logout action, and then reaches the refresh reset. HomeActivity is not finished.
        if (t.is_guest) {
            ToastUtil.toast(t.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)thisActivity?.finish()
        } else if (t.status) {
            // A null data is only logged here; it is still cast and passed to function below.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Identity comparison: another instance, even of the same activity class, skips the
            // callback.
            if (commonX.getCurrentActivity() === (thisActivity as Activity)) {
                if (isNeedHideErrorPage) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                }
                function?.invoke(t.data as T)
            }
        } else {
            // The toast depends only on isShowToast, not on whether this activity is still
            // current.
            if (isShowToast) {
                ToastUtil.toast(t.message,thisActivity)
            }
            if (commonX.getCurrentActivity() === (thisActivity as Activity)) {
                failFunction?.invoke()
            }
        }
        // Reached from all three branches, so the refresh indicator stops for guest and failed
        // responses too.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
