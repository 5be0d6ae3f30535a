/*
 * Success handler for a ResponseWrapper bound to a BaseActivity, choosing one branch by response
 * kind. Guests are sent to YuFaDanReLoginActivity with a logout action, successful responses hand
 * their data to function, and failures are toasted unless a no_toast flag suppresses them. After
 * that branch, non-guest failures reach failFunction, and then every path dismisses the progress
 * dialog, posts ActionStopRefresh and stops the xrl_main spinner.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt195<T>(thisActivity: BaseActivity, isNeedHideErrorPage: Boolean, function: (data: T) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    private var thisActivity = thisActivity
    private val isNeedHideErrorPage = isNeedHideErrorPage
    private val function = function
    private val failFunction = failFunction


    @Suppress("UNCHECKED_CAST")
    override fun call(t: ResponseWrapper<out T>) {


        when {
            // Guest is checked before status, so failFunction is skipped; the progress dialog
            // dismissal and the refresh reset below still run.
            t.is_guest() -> {
                ToastUtil.toast(t.message, thisActivity)
                // Kotlin's as throws ClassCastException if this BaseActivity is not a
                // MagicBaseActivity.
                commonX.setLoginForwardActivity(thisActivity as MagicBaseActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open under the relogin screen; any other activity finishes.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            }
            t.status -> {
                // Null data is only logged; function still receives null through the unchecked
                // cast below.
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }

                // Data is delivered only while the requesting activity is still current, so
                // results for a screen already left are dropped.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    function(t.data as T)
                }

            }
            // For a SuperSearchActivity in search state, or whenever no_toast is true, the failure
            // toast is skipped and no_toast is reset to false, so it suppresses just one message.
            thisActivity is SuperSearchActivity && state.isSearch() -> thisActivity.no_toast = false
            thisActivity.no_toast == true -> thisActivity.no_toast = false
            else -> ToastUtil.toast(t.message, thisActivity)
        }

        // Runs for every failed non-guest response, whichever toast branch matched above.
        if (!t.status && !t.is_guest()) {

            // Same current-activity gate as the success path, so failFunction never runs for a
            // screen that was left.
            if (commonX.currentActivity == thisActivity) {
                failFunction(t as ResponseWrapper<T>)
            }
        }

        thisActivity.apply {
            dismissProgressDialog()

            MagicBus.post(ActionStopRefresh())
        }

        thisActivity.findViewById<View>(R.id.xrl_main)?.let {
            (it as? SwipeRefreshLayout)?.run { isRefreshing = false }
        }
    }
}
