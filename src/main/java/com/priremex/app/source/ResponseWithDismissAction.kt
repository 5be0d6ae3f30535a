/*
 * Dispatches a response for a screen showing a progress dialog. Guest responses send the user to
 * YuFaDanReLoginActivity, successful ones reach function, and failed ones are toasted and reach
 * failFunction. Callbacks run only while thisActivity is still current. Afterwards
 * ActionStopRefresh is posted, the swipe_container spinner is stopped and the dialog is dismissed.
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

class ResponseWithDismissAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message,thisActivity)
            // The requesting activity is stored in commonX.loginForwardActivity before the logout
            // login screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a HomeActivity is kept open behind the login screen.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) {
                // A success with null data is logged and then passed on, so function can receive
                // null.
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                // A stale response for a screen that is no longer current skips hideErrorPage and
                // function.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(wrapper.data as T)

                }

            } else {
                // This toast runs whether or not the screen is still current.
                ToastUtil.toast(wrapper.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        val pullLayout = thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout
        if (pullLayout != null)
            pullLayout.isRefreshing = false
        // The dismissal happens on every path, including the guest branch, and comes after the
        // callbacks have finished.
        thisActivity.dismissProgressDialog()
    }
}
