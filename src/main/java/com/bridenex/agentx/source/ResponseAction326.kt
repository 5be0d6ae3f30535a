/*
 * Handles a parsed ResponseWrapper for one activity. A guest response routes to
 * YuFaDanReLoginActivity with action logout. Otherwise status chooses between calling function
 * with the data and showing a message toast followed by failFunction. Each callback runs only
 * while the activity is still commonX's current screen. All three paths end by posting
 * ActionStopRefresh and dismissing the progress dialog.
 */
package com.bridenex.agentx.source

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseAction326<T> constructor(private val thisActivity: MagicBaseActivity, private val function: (data: T)->Unit, private val failFunction: ()->Unit): Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest) {
            // Only the logged-in-elsewhere message is toasted; other guest messages redirect
            // without a toast.
            when (responseWrapper.message) {
                "此账号已在其他设备登录" -> thisActivity.toast(responseWrapper.message)//登录失效需要toast提示
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open and other screens close. The refresh and progress reset below
            // still runs.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (responseWrapper.status) {

                // Null data is only logged; function is still called with it.
                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)//这个是请求成功

                // The callbacks are skipped if the user has left this screen, but the spinner and
                // progress reset below still run.
                if (commonX.currentActivity == thisActivity as Activity)
                    function(responseWrapper.data as T)

            } else {
                // The toast appears even when the screen has changed; only failFunction is gated.
                thisActivity.toast(responseWrapper.message)
                if (commonX.currentActivity == thisActivity as Activity)
                    failFunction()
            }

        }
        //所有请求结束，结束下拉刷新的loading状态
        MagicBus.post(ActionStopRefresh())//这个是非错误的事件
        //同时应该取消当前上下拉刷新的状态
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

    }

}
