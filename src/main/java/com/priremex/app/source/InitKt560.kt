/*
 * Handles a parsed server response for the given activity. A guest response sends the user to
 * re-login. A successful one runs the caller's block with the data as receiver, and a failed one
 * may toast the message and runs failFunction. Both blocks run only while thisActivity is still
 * the current activity. Every branch ends by posting ActionStopRefresh and clearing the refreshing
 * state of a SwipeRefreshLayout with id per_refresh, if the activity has one.
 */
package com.priremex.app.source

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

class InitKt560<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: kotlin.Boolean,
    private val function: T.() -> Unit,
    private val isShowToast: kotlin.Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest responses go to re-login, then on to the refresh teardown at the end, so the
        // spinner is stopped on this path too.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen; any other activity is finished.
            if(thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (wrapper.status) {
            // A null data is only logged, not rejected, so the block below can still run.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage == true) thisActivity.hideErrorPage()
                (wrapper.data as T).function()
            }
        } else {
            // isShowToast only governs this failure toast; the guest toast above always shows.
            if (isShowToast)
                ToastUtil.toast(wrapper.message,thisActivity)

            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction()
            }
        }

        // Reached after all three branches, even when the activity is no longer current.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.per_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
