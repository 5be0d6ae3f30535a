/*
 * Dispatches a parsed server response in the same three ways as ResponseHandlerWithDismiss. Here,
 * though, a failure toast appears only when isShowToast is true, and the progress dialog is never
 * closed. Guest responses go to re-login, and the success and failure callbacks run only while
 * thisActivity is current. Every path that does not throw ends by posting ActionStopRefresh and
 * stopping the swipe_refresh view.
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

class ResponseHandlerWithErrorPage<T>(private val thisActivity: MagicBaseActivity,
                                      private val isNeedHideErrorPage: Boolean,
                                      private val function: (T) -> Unit,
                                      private val isShowToast: Boolean,
                                      private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>?) {
        // A null wrapper, is_guest or status throws NullPointerException from !!, which skips the
        // refresh reset.
        if (wrapper?.is_guest!!) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen; any other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status!!) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if(commonX.currentActivity==thisActivity){
                if (isNeedHideErrorPage!!) { thisActivity.hideErrorPage() }
                // If status is true and data is null, the null is passed on; the log line above
                // records it first.
                function.invoke(wrapper.data as T)
            }
        } else {
            // With isShowToast false, a failure is silent unless failFunction reports it.
            if(isShowToast) ToastUtil.toast(wrapper.message, thisActivity)
            if(commonX.currentActivity==thisActivity){
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh)?.let { swipe_refresh ->
            (swipe_refresh as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

}
