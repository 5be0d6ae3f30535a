/*
 * Handles ResponseWrapper replies for a BaseActivity with the same guest, success and failure
 * branches as InitResponseHandler626. failFunction receives the wrapper, and the activity's
 * no_toast flag can silence the failure toast once. In addition, shouldShowProgressDialog decides
 * whether the progress dialog is dismissed once the reply has been handled. ActionStopRefresh and
 * the spinner reset follow every branch.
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

class InitResponseHandler63<T>(private var thisActivity:BaseActivity,
                               private var isNeedHideErrorPage:Boolean,
                               private var function:(data:T?)->Unit,
                               private var failFunction:(data: ResponseWrapper<T?>)->Unit,
                               private var shouldShowProgressDialog:Boolean,
                               private var errorFunction:(e: Throwable)->Unit
):Action1<ResponseWrapper<T?>> {
    override fun call(it: ResponseWrapper<T?>) {
        // A guest response also reaches the progress dialog dismissal and the refresh-stop event.
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity!!
            thisActivity.startActivity<YuFaDanReLoginActivity>( "action" to "logout")
            // A guest reply closes every activity except HomeActivity after opening the re-login
            // screen.
            if (thisActivity is HomeActivity) {
                /*do no finish to Home activity*/
            } else thisActivity.finish()
        } else {
            if (it.status) {
                // 判断所要跳转的界面还在前台
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // Replies for an activity that is no longer commonX.currentActivity skip both the
                // error-page hide and the callback.
                if(commonX.currentActivity==thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(it.data)
                }
            } else {
                // The toast is skipped once when no_toast is set, and the flag is reset. It is
                // also skipped for a SuperSearchActivity while state.isSearch() is true, which
                // clears no_toast too.
                if (thisActivity is SuperSearchActivity && state.isSearch()) {
                    thisActivity.no_toast = false
                }else if(thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(it.message,thisActivity)
                }
                if(commonX.currentActivity==thisActivity) {
                    failFunction(it)
                }
            }
        }
        // Dismissal depends on shouldShowProgressDialog, so callers that pass false leave the
        // dialog untouched.
        if(shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeContainer) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
