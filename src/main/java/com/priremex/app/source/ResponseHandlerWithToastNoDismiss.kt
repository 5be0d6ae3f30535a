/*
 * Dispatches one ResponseWrapper for an activity, with the failure toast governed by isShowToast.
 * A guest response toasts and opens re-login with action "logout". A success calls function, and a
 * failure calls failFunction, both only while this activity is commonX.currentActivity. It ends by
 * stopping refresh indicators, but it leaves any progress dialog open for the caller to close.
 */
package com.priremex.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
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

class ResponseHandlerWithToastNoDismiss<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage : Boolean,
    private val function: (T) -> Unit,
    private val isShowToast : Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest toast ignores isShowToast and is always shown.
        if (wrapper.is_guest){
            //游客 需要重新登录
            ToastUtil.toast(wrapper.message,activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is kept alive; other activities finish after starting re-login.
            if (activity !is HomeActivity){
                activity.finish()
            }
        }else{
            if (wrapper.status) {
                // Null data is logged only; function is still called with null.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == activity) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) activity.hideErrorPage()
                    }
                    function(wrapper.data as T)
                }
            } else {
                // With isShowToast false, a failed response is silent apart from failFunction.
                if (isShowToast)  ToastUtil.toast(wrapper.message, activity)


                // failFunction is skipped when the user has left this screen.
                if (commonX.currentActivity == activity) failFunction()
            }
        }
        // Posted on success, failure and guest responses alike.
        MagicBus.post(ActionStopRefresh())
        // A missing swipeRefresh view gives null, which fails the type check, so nothing happens.
        val view = activity.findViewById<View>(R.id.swipeRefresh)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
    }
}
