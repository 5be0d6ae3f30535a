/*
 * Handles a successful HTTP reply for the web page bridge. A guest reply signs the user out by
 * opening YuFaDanReLoginActivity with action "logout", and it finishes the current activity unless
 * that is HomeActivity. A true status re-wraps the data for callback. A false status may show a
 * toast and forwards the raw reply to callback1. Both JavaScript callbacks fire only while
 * thisActivity is still commonX.currentActivity. Every path ends by dismissing progress, posting
 * ActionStopRefresh and stopping the refresh view.
 */
package com.bridenex.agentx.ui

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class LoadForJsSuccessAction<T>(private val thisActivity: BaseActivity,
                                private val callback: WVJBWebView.WVJBResponseCallback<Any>,
                                private val callback1: WVJBWebView.WVJBResponseCallback<Any>,
                                private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {

    /**
     * Guest responses return early, so the progress dialog and refresh indicator are cleared on
     * that path before returning.
     */
    override fun call(response: ResponseWrapper<out T>) {

        /** 自动退出登录 */
        if (response.is_guest) {
            /** 退出登录 */
            if (response.message == "此账号已在其他设备登录") Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                // Only this exact message gets a toast. A guest reply with any other message signs
                // out without one.
                setText(response.message)
                show()
            }
            // The current activity is stored in commonX before the re-login screen is started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open. Any other activity is finished, so back does not return to
            // it.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            thisActivity.findViewById<View>(R.id.recycler_product_detail_sns).run { if (this is SwipeRefreshLayout) this.setRefreshing(false) }
            return
        }

        if (response.status) {
            /** 请求成功后调用相应的js回调函数 */
            response.data ?: NLog.e("okhttp:data is null")
            // When data is null, the line above only logs it. Execution continues, and callback
            // still receives a wrapper whose data is null.
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            // The success wrapper is rebuilt as ResponseWrapper(true, "", false, data). If the
            // user has moved to another activity, the callback is skipped but the cleanup below
            // still runs.
            if (commonX.currentActivity == thisActivity) callback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, response.data)))
        } else {
            /** 在正在搜索的地方屏蔽系统提示 */
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                // Either condition clears no_toast. A suppression set through no_toast therefore
                // covers only a single failure reply.
                thisActivity.no_toast = false
            } else {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(response.message)
                    show()
                }
            }
            // Unlike the success path, the failure path serializes the whole reply unchanged, so
            // the page receives its original status and message.
            if (commonX.currentActivity == thisActivity) callback1.onResult(JSON.toJSONString(response))
        }

        /** 关闭对话框和下拉刷新 */
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // This is null-safe in the same way as the guest path: the is-check skips layouts without
        // a SwipeRefreshLayout under this id.
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns).run { if (this is SwipeRefreshLayout) this.setRefreshing(false) }
    }
}
