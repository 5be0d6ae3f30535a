/*
 * Handles a ResponseWrapper reply as an Action1 callback by splitting it into guest, success and
 * failure branches. is_guest is tested before status, so a guest reply never reaches function even
 * when status is true. function and failFunction run only while commonX.currentActivity is still
 * thisActivity.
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

class `InitKt$647`<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
):Action1<ResponseWrapper<out T>> {
    override fun call(authResp: ResponseWrapper<out T>) {
        // Guest replies go to relogin and then reach the stop-refresh step. This screen is
        // finished unless it is HomeActivity.
        if (authResp.is_guest) {
            // This toast ignores isShowToast, unlike the one in the failure branch.
            ToastUtil.toast(authResp.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity)
            thisActivity.finish()
        } else if (authResp.status) {
            // A null payload is only logged; the cast to erased T is unchecked, so function still
            // receives null.
            if (authResp.data == null) {
                NLog.e("okhttp:data is null")
            }

            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(authResp.data as T)
            }

        } else {
            // The toast can appear after the user has navigated away, because only failFunction is
            // gated on the current screen.
            if(isShowToast) {
                ToastUtil.toast(authResp.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        // Runs after every branch, even when the screen is no longer current.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
