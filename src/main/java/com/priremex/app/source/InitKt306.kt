/*
 * Handles a parsed ResponseWrapper for one MagicBaseActivity in three branches: a guest response
 * leads to the re-login screen, a true status passes data to function, and any other status toasts
 * the message and calls failFunction. Success and failure callbacks run only while thisActivity is
 * still commonX's current activity. Every branch then posts ActionStopRefresh, clears the swipe
 * refresh and dismisses the progress dialog.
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

//正确,失败  隐藏等待框
class InitKt306<T>(private val thisActivity: MagicBaseActivity,
                   val isNeedHideErrorPage: Boolean,
                   val function: (T) -> Unit,
                   val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest response: open re-login with action "logout"; the refresh and dialog cleanup at
        // the end runs on this path too.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept beneath the re-login screen; any other activity finishes.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()

            }
        } else if (wrapper.status) {
            if (wrapper.data==null){
                NLog.e("okhttp:data is null")
            }
            // When another screen has become current, the data is dropped and only the cleanup
            // below runs.
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(wrapper.data as T)
            }
        } else {
            ToastUtil.toast(wrapper.message,thisActivity)
            if (commonX.getCurrentActivity() == thisActivity)
                failFunction?.invoke()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

    }

}
