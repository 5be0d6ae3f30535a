/*
 * Routes a ResponseWrapper by its flags: is_guest opens YuFaDanReLoginActivity, a true status
 * passes data to function, and any other status goes to failFunction. Callbacks run only while the
 * activity is still commonX.currentActivity. Every branch ends by posting ActionStopRefresh and
 * clearing the swipe-refresh spinner.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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

class SuccessResponseHandlerTwo<T>(
        val activity:MagicBaseActivity,
        val isNeedHideErrorPage:Boolean,
        val function:(T) -> Unit,
        val isShowToast:Boolean,
        val failFunction:() -> Unit):Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // A guest response opens the re-login screen; no callback runs, but the refresh
        // indicators are reset.
        if (t.is_guest)
        {
            ToastUtil.toast(t.message,activity)
            // This activity is recorded with commonX before re-login starts with the extra
            // action=logout.
            commonX.setLoginForwardActivity(activity)
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf(
                    Pair("action","logout")
            ))

            // HomeActivity stays open, and any other activity finishes after starting re-login.
            if (activity!is HomeActivity)
            {
                activity.finish()
            }
        } else if (t.status) {
            // A null data value is only logged, and function still receives it through the cast.
            if (t.data==null) NLog.e("okhttp:data is null")
            // Callbacks are skipped when another activity is current, so late responses never
            // touch a screen that has been left.
            if (commonX.currentActivity==activity)
            {
                if (isNeedHideErrorPage)
                {
                    activity.hideErrorPage()
                }
                function(t.data as T)
            }
        } else{
            // The toast shows whichever activity is current, and only failFunction is gated.
            if (isShowToast)
            {
                ToastUtil.toast(t.message,activity)
            }
            if (commonX.currentActivity==activity)
            {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val mSwipeRefreshLayout = activity.findViewById<View>(R.id.swipelayout) as? SwipeRefreshLayout
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
