/*
 * Handles a parsed ResponseWrapper from an Rx stream along one of three paths. A guest response
 * sends the user to re-login. A successful response passes its data to function. A failed response
 * may show its message and passes the whole response to failFunction. Both callbacks run only
 * while thisActivity is still commonX.currentActivity, so results for a screen the user has left
 * are dropped. Every path then dismisses the progress view, posts ActionStopRefresh on MagicBus
 * and stops the swipe-refresh view.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

/**
 * Rx自用回调
 */
class InitAction276<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Any?,
        private val failFunction: (ResponseWrapper<out T>) -> Any?
) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        // A guest response also reaches the shared cleanup at the end: the progress view, the
        // stop-refresh event and the refresh indicator.
        if (response.is_guest) {
            if (response.message == "此账号已在其他设备登录") {
                thisActivity.toast(response.message)
            }
            // The activity is recorded before the re-login screen starts; HomeActivity stays open,
            // any other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                (thisActivity as Activity).finish()
            }
        } else if (response.status) {
            // A null data is only logged; function still receives null.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            if (commonX.currentActivity == thisActivity) {
                function.invoke(response.data)
            }
        } else {
            // The toast is skipped for a SuperSearchActivity with isSearch set, or when no_toast
            // is set; the else branch clears no_toast, so one suppression covers only one failure.
            if (((thisActivity is SuperSearchActivity
                            && (thisActivity as SuperSearchActivity).isSearch) == false)
                    && thisActivity.no_toast == false) {
                thisActivity.toast(response.message)
            } else {
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(response)
            }
        }

        // This runs after a guest response, success and failure.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let {
            // Reached only when the view exists and is a SwipeRefreshLayout; otherwise as? yields
            // null and the reset is skipped.
            it.isRefreshing = false
        }
    }
}
