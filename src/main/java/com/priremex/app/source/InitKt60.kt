/*
 * Handles a parsed response for a BaseActivity. It keeps the order used by InitKt599, but the
 * payload is nullable and the failure callback receives the whole wrapper. Guest responses go to
 * the relogin screen. On success it hides the error page if asked and passes data, which may be
 * null, to function. On failure it toasts unless suppressed and calls failFunction with the
 * wrapper. Both callbacks run only while the activity is current. Afterwards it dismisses the
 * progress dialog when shouldShowProgressDialog is set, posts ActionStopRefresh and stops the
 * refresh spinner.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt60<T> constructor(thisActivity: BaseActivity, isNeedHideErrorPage: Boolean, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit, shouldShowProgressDialog: Boolean, errorFunction: (Any?) -> Unit) : Action1<ResponseWrapper<T>> {
    private val thisActivity: BaseActivity
    private val isNeedHideErrorPage: Boolean
    private val function: (T?) -> Unit
    private val failFunction: (ResponseWrapper<T>) -> Unit
    private val shouldShowProgressDialog: Boolean
    private val errorFunction: (Any?) -> Unit
    override fun call(dataResponseWrapper: ResponseWrapper<T>) {
        if (dataResponseWrapper.is_guest()) {
            //用户已经退出了！
            ToastUtil.toast(dataResponseWrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (dataResponseWrapper.status) {
                if (dataResponseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    // function accepts T?, so no cast is needed, and a null payload logged above
                    // reaches the caller as null.
                    function(dataResponseWrapper.data)
                }
            } else {
                // The toast is skipped for a SuperSearchActivity while state.isSearch() is true,
                // or whenever the activity's no_toast flag is set.
                if (thisActivity is SuperSearchActivity && state.isSearch() ||
                        thisActivity.no_toast) {
                    // Clearing no_toast here means a set flag suppresses only one failure toast,
                    // and the next failure toasts again.
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(dataResponseWrapper.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction(dataResponseWrapper)
                }
            }
        }
        // Dismissal happens on every path, including the guest and not-current cases, so the
        // dialog is closed whatever the outcome.
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    init {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.function = function
        this.failFunction = failFunction
        this.shouldShowProgressDialog = shouldShowProgressDialog
        this.errorFunction = errorFunction
    }
}
