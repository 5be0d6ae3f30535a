/*
 * Handles a ResponseWrapper like the other handlers, with three differences: function accepts
 * nullable data, failFunction receives the whole response, and the failure toast can be
 * suppressed. Guest responses go to re-login, success calls function and failure calls
 * failFunction, each only while thisActivity is still commonX.currentActivity. The cleanup at the
 * end dismisses the progress dialog, posts ActionStopRefresh and stops a spinner looked up by
 * recycler_product_detail_sns, and it skips the spinner when that view is missing or is not a
 * SwipeRefreshLayout.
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
 * 处理接口返回结果
 */
class InitKt11<T>(
        val thisActivity: BaseActivity,
        val function: (T?) -> Unit,
        val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        // Guest responses open the re-login screen with action logout, and every screen except
        // HomeActivity is finished. The cleanup at the end runs after it.
        if (response.is_guest()) {
            if (response.message == "此账号已在其他设备登录")
                thisActivity.toast(response.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (response.status) {
            //成功 解析data
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            if (commonX.currentActivity == (thisActivity as Activity)) {
                // data is passed as is, null included, since function takes T?.
                function(response.data)
            }
        } else {
            //失败
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(response.message)
            }
            if (commonX.currentActivity == (thisActivity as Activity)) {
                failFunction(response)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
