/*
 * Dispatches a parsed server response. A guest flag sends the user to YuFaDanReLoginActivity, a
 * true status passes data to function, and a false status toasts the message and runs
 * failFunction. Both callbacks run only while thisActivity is still the current activity.
 * Afterwards it posts ActionStopRefresh and stops the swipe_refresh view.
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
 * This works like the other response handlers, but a failed status always shows its message. It
 * also closes the progress dialog after every response.
 */
class ResponseHandlerWithDismiss<T>(private val thisActivity: MagicBaseActivity,
                                      private val isNeedHideErrorPage: Boolean,
                                      private val function: (T) -> Unit,
                                      private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>?) {
        // is_guest and status are forced with !!, so a null wrapper or a null flag throws before
        // any cleanup runs.
        if (wrapper?.is_guest!!) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // The activity is recorded before re-login starts. HomeActivity is then kept open,
            // while any other screen finishes.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status!!) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // If another activity is current, the data is dropped without notice.
            if(commonX.currentActivity==thisActivity){
                if (isNeedHideErrorPage!!) { thisActivity.hideErrorPage() }
                // Null data on a true status is passed on. An exception in function skips the
                // cleanup below.
                function.invoke(wrapper.data as T)
            }
        } else {
            // The toast uses thisActivity even when another screen is current; in that case only
            // failFunction is skipped.
            ToastUtil.toast(wrapper.message, thisActivity)
            if(commonX.currentActivity==thisActivity){
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh)?.let { swipe_refresh ->
            (swipe_refresh as? SwipeRefreshLayout)?.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }

}
