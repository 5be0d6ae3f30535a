/*
 * Turns one parsed server response into UI effects for a single activity, as an RxJava Action1. A
 * guest response shows its message, opens YuFaDanReLoginActivity with action=logout, and finishes
 * the screen unless it is HomeActivity. Otherwise, a successful response hands its data to
 * function, and a failed one toasts the message and runs failFunction. Each of these runs only
 * while thisActivity is still the current activity. After any branch that returns normally, it
 * posts ActionStopRefresh, stops the swipeRefreshLayout spinner if that view is a
 * SwipeRefreshLayout, and dismisses the progress dialog.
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

class InitKt680<T>(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T) -> Unit,
                      private val failFunction: () -> Unit
                     ):Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Checked first, so neither callback runs; the refresh and progress dialog are still reset
        // below. HomeActivity stays open; other screens finish.
        if(wrapper.is_guest()){
            ToastUtil.toast(wrapper.message, thisActivity)
            // Set before the re-login screen starts, so commonX already holds this activity when
            // YuFaDanReLoginActivity opens.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            // A null data is only logged here; function below still gets it.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // This is a reference comparison: if the user has moved to another screen, function is
            // skipped but the cleanup at the end still runs.
            if(commonX.getCurrentActivity() == thisActivity) {
                if(isNeedHideErrorPage){
                    thisActivity.hideErrorPage()
                }
                function(wrapper.data as T)
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if(commonX.getCurrentActivity() == thisActivity) {
                failFunction()
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
