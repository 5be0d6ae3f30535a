/*
 * Handles a parsed response in three branches, picked in order from the wrapper's is_guest and
 * status flags. A guest session is toasted and sent to YuFaDanReLoginActivity with action
 * "logout", and the screen is closed unless it is HomeActivity. Success passes data to function,
 * and failure toasts the message and runs failFunction. Success and failure callbacks run only
 * while commonX still reports this activity as current, and every branch ends in the same cleanup.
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

/**
 * @desc          : 请求结果回调
 * 1、Action1是RxJava里的一个回调类
 */
class ActionResponseAction<T> constructor(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (am: T) -> Unit, private val failFunction: () -> Unit = {}) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest session goes to re-login, and then on to the cleanup, which stops the progress
        // dialog and refresh state.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            // The activity is handed to commonX before the re-login screen starts.
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity)
                activity.finish()
        } else if (wrapper.status) {
            if (null == wrapper.data)
                NLog.e("okhttp:data is null")
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage)
                    activity.hideErrorPage()
                // With status true but null data, the log above fires and function gets the null.
                function(wrapper.data as T)
            }
        } else {
            // The failure toast shows even when the screen has changed; only failFunction is gated
            // on the current activity.
            ToastUtil.toast(wrapper.message, activity)
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                failFunction.invoke()
            }
        }
        // Cleanup follows all three branches; the safe cast skips layouts whose swip_refresh view
        // is not a SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swip_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }

}
