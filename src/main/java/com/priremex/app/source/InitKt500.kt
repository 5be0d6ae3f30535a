/*
 * Handles a ResponseWrapper for a BaseActivity, as InitKt5 does, with three differences. function
 * receives the data even when it is null. failFunction receives the whole wrapper. The failure
 * toast can be suppressed. A guest response opens the relogin screen. Success and failure
 * callbacks fire only while thisActivity is commonX.currentActivity. Every path then dismisses the
 * progress dialog, posts ActionStopRefresh and clears the refresh indicator.
 */
package com.priremex.app.source

import android.annotation.SuppressLint
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt500<T : Any> (private val thisActivity: BaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T?) -> Unit,
                          private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    @SuppressLint("CheckResult")
    override fun call(it: ResponseWrapper<T>) {

        val wrapper = it!!
        // The guest check wins over status, so neither callback runs for a guest response.
        if (wrapper.`is_guest`) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // Only a non-home activity is finished after the relogin screen is launched.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Identity check against the current activity; a stale response reaches neither
            // hideErrorPage nor function.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // data may be null here and is passed on to function as is.
                function(wrapper.data)
            }
        } else {
            //错误提示
            if ((thisActivity is SuperSearchActivity  && state.isSearch() == true )|| thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }

            // The wrapper is passed on so the caller can read its message and status.
            if (commonX.currentActivity == thisActivity) {
                failFunction(wrapper)
            }
        }
        // Reached in all three branches, before the refresh signals.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.let { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
