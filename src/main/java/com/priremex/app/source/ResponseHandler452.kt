/*
 * Dispatches a parsed ResponseWrapper. A guest response sends the user to YuFaDanReLoginActivity
 * with action logout, a success passes non-null data to function, and a failure calls
 * failFunction. Both callbacks run only while thisActivity is still commonX.currentActivity, and
 * the handler then posts ActionStopRefresh and stops the swipeRefresh spinner.
 */
package com.priremex.app.source

import android.app.Activity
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

class ResponseHandler452<T : Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :Action1<ResponseWrapper<out T>>{
    override fun call(it: ResponseWrapper<out T>) {
        // A guest response runs neither callback, but the refresh indicator is still cleared.
        if(it.is_guest){
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(*arrayOf("action" to "logout"))
            // HomeActivity stays open beneath the login screen; any other screen is finished.
            if(thisActivity !is HomeActivity) thisActivity.finish()
        } else if (it.status){
            if(it.data==null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // A success with null data is only logged above and runs neither callback.
                it.data?.let { function(it) }
            }
        }else{

            // The toast does not depend on the current screen; only failFunction is gated.
            if (isShowToast) ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity) failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
