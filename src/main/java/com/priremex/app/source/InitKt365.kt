/*
 * Routes a ResponseWrapper for one screen. A guest response toasts, saves thisActivity as the
 * login-forward screen and opens re-login with action=logout. A response with status true feeds
 * its data to function. Any other response optionally toasts and calls failFunction. Success and
 * failure callbacks run only while thisActivity is still commonX's current activity. After every
 * branch it posts ActionStopRefresh and clears isRefreshing on the SwipeRefreshLayout, when one is
 * found.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt365<T>(val thisActivity: MagicBaseActivity,
                val isNeedHideErrorPage: Boolean,
                val function: (t: T) -> Unit,
                val isShowToast: Boolean,
                val failFunction: () -> Unit
)
    : Action1<ResponseWrapper<out T>> {
    override fun call(any: ResponseWrapper<out T>) {
        when {
            // Guest is tested first, so it overrides a true status.
            any.is_guest() -> {
                ToastUtil.toast(any.message, thisActivity)
                commonX.setLoginForwardActivity(thisActivity)
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // Only screens other than HomeActivity close after re-login is launched.
                if (thisActivity !is HomeActivity) thisActivity.finish()
            }
            any.status -> {
                if (any.data == null) NLog.e("okhttp:data is null")
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // Null data is only logged above; function still gets it.
                    function.invoke(any.data as T)
                }
            }
            else -> {
                if (isShowToast)
                    ToastUtil.toast(any.message, thisActivity)
                if (commonX.getCurrentActivity() == thisActivity)
                    failFunction.invoke()
            }
        }
        // This is reached after all three branches, so any pull-to-refresh indicator is reset
        // whatever the outcome.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
