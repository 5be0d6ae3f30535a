/*
 * Handles a ResponseWrapper for a BaseActivity. Data and failure callbacks run only while that
 * activity is current, and guest responses log the user out to the re-login screen. Failure toasts
 * can be muted once through the activity's no_toast flag. The progress dialog and refresh spinner
 * are reset afterwards.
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

class SearchResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (responseWrapper: ResponseWrapper<T>?) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Search requests treat guest responses as normal ones: with is_guest true and isSearch
        // true, the response still takes this branch.
        if (!t.is_guest || isSearch) {
            if (t.status) {
                // Null data is logged but still passed to function.
                if (t.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    function(t.data)
                }
            } else {
                if (thisActivity is SuperSearchActivity) {
                    // In SuperSearchActivity, a true state.isSearch() or no_toast skips the toast,
                    // and no_toast is cleared in either case.
                    if (state.isSearch() || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(t.message, thisActivity)
                    }
                } else {
                    // no_toast mutes exactly one failure toast: when it is true, the next failure
                    // is silent and the flag resets to false.
                    if(!thisActivity.no_toast){
                        ToastUtil.toast(t.message, thisActivity)
                    }else{
                        thisActivity.no_toast = false
                    }
                }
                if (commonX.currentActivity == thisActivity) {
                    // failFunction receives the whole wrapper, so it can read message and status.
                    failFunction(t)
                }
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        }
        // The progress dialog and refresh indicator are reset on every path, the guest one too.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.home_SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
