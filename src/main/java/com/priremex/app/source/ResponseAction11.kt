/*
 * Routes each parsed response from an Rx chain three ways: guest responses open the re-login
 * screen, successful ones pass data to the success callback, and failed ones toast the message and
 * call the failure callback. Callbacks run only while commonX still reports the requesting
 * activity as current. Every path then posts ActionStopRefresh and stops the swipe spinner.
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

class ResponseAction11<T: Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        // No callback runs, but refresh is still stopped below.
        if(t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // Stores this activity in commonX before the re-login screen starts.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open, while any other requesting activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null)
                NLog.e("okhttp:data is null")

            if(commonX.getCurrentActivity() == thisActivity) {
                if(isNeedHideErrorPage)
                    thisActivity.hideErrorPage()

                // On success with null data, the callback is skipped after the log above, so
                // function never receives null.
                t.data?.let { function.invoke(it) }
            }
        } else {
            if(isShowToast)
                ToastUtil.toast(t.message, thisActivity)

            if(commonX.getCurrentActivity() == thisActivity) {
                failFunction.invoke()
            }
        }

        MagicBus.post(ActionStopRefresh())

        thisActivity.findViewById<View>(R.id.swipeLayout)?.run {
            (this as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
