/*
 * Turns a ResponseWrapper for a BaseActivity into a guest, success or failure outcome. A guest
 * response shows a toast and opens YuFaDanReLoginActivity with action=logout after storing the
 * screen in commonX.loginForwardActivity. function and failFunction are called only while this
 * activity is commonX.currentActivity. Whatever the branch, the progress dialog, the refresh event
 * and the SwipeRefreshLayout are reset at the end.
 */
package com.priremex.app.source

import com.priremex.app.R
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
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

class BaseResponseAction3<T : Any>(private val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val function: (T?) -> Unit, val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guest response: open login with action=logout, then the cleanup below; only
        // HomeActivity stays open.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity);
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            // function is not skipped for null data, and the log only notes that null arrived.
            if (t.data == null) NLog.e("okhttp:data is null")

            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function(t.data)
            }
        } else {
            // This is a one-shot mute: with no_toast true the toast is dropped and the flag is set
            // back to false, so only one failure goes silent.
            if(((thisActivity is SuperSearchActivity)&&state.isSearch()) || thisActivity.no_toast)
            {
                thisActivity.no_toast=false
            }else{
                ToastUtil.toast(t.message, thisActivity);
            }

            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }

        // Reached from all three branches, so the loading UI resets even if the screen has
        // changed.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.refresh_layout)?.run {
            if (this is SwipeRefreshLayout) isRefreshing = false
        }
    }
}
