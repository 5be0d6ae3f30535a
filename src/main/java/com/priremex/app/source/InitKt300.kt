/*
 * Response action for a BaseActivity request with three paths: guest (re-login), success
 * (function, which accepts null data) and failure (toast, then failFunction with the whole
 * wrapper). The isSearch flag lets search requests skip the guest path. Callbacks run only while
 * the requesting screen is current. Every path ends by closing the progress dialog, posting
 * ActionStopRefresh and clearing the swipeLayout spinner.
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

class InitKt300<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (data: ResponseWrapper<T>) -> Unit,
    private val errorFunction: (exception: Throwable) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {
        // Search requests ignore the guest flag and fall through to normal status handling. Other
        // requests send the user to re-login, and the indicators are cleared after it.
        if (responseWrapper.is_guest && !isSearch) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            // Records this screen as the login forward target before opening re-login with
            // action=logout; a HomeActivity is not finished.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (responseWrapper.status) {
            // Null data is only logged; function takes T?, so it is still called with null.
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(responseWrapper.data)
            }
        } else {
            // No toast when the screen is a SuperSearchActivity with state.isSearch true, or when
            // no_toast is set. The else branch sets no_toast back to false, so a set flag silences
            // only one failure toast.
            if ((thisActivity !is SuperSearchActivity || !state.isSearch) && !thisActivity.no_toast) {
                ToastUtil.toast(responseWrapper.message, thisActivity)
            } else {
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(responseWrapper)
            }
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }


}
