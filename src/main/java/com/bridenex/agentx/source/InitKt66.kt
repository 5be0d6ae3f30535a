/*
 * Turns each parsed ResponseWrapper into UI actions for a BaseActivity. Guest responses open the
 * re-login screen, successes hand the possibly null data to function, and failures may toast
 * before passing the whole wrapper to failFunction. After any branch it dismisses the progress
 * dialog, posts ActionStopRefresh on MagicBus, and stops the SwipeRefreshLayout with id
 * recycler_product_detail_sns when the activity's layout has one.
 */
package com.bridenex.agentx.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt66<T>(private val thisActivity: BaseActivity, private val function: (T?)-> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(any: ResponseWrapper<T>) {
        if (any.is_guest()) {
            if (any.message == "此账号已在其他设备登录") {
                thisActivity.toast(any.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (!(thisActivity is HomeActivity))
                thisActivity.finish()
        } else if (any.status) {
            // A null payload is only logged; function is still called with null, since its
            // parameter type allows it.
            any.data ?: NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${any.data}")
            if (commonX.currentActivity == thisActivity) {
                function(any.data)
            }
        } else {
            // A searching SuperSearchActivity or a one-time no_toast flag suppresses the message
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                // Clearing the flag makes suppression one-shot, so the next failure toasts unless
                // no_toast is set again; it is cleared even when isSearch alone skipped the toast.
                thisActivity.no_toast = false
            }else{
                thisActivity.toast(any.message)
            }
            if(commonX.currentActivity == thisActivity) {
                failFunction(any)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
