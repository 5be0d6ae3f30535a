/*
 * Handles a parsed ResponseWrapper reply as an RxJava 1 Action1. A guest reply routes to the
 * re-login screen, a reply with a true status hands its data to function, and any other reply
 * toasts its message and calls failFunction. The two callbacks fire only when
 * commonX.currentActivity is still thisActivity. Whatever the branch, the progress view is
 * dismissed, ActionStopRefresh is posted and the recycler_product_detail_sns swipe refresh is
 * stopped if present.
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

class InitKt54<T> constructor(private val thisActivity: BaseActivity, private val function:Function1<T?, Unit>, private val failFunction:Function1<ResponseWrapper<T>, Unit>, private val errorFunction:Function1<Throwable, Unit>) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Guest responses also reach the cleanup at the bottom, so the progress view and refresh
        // indicators are reset on this path too.
        if(wrapper.is_guest()) {
            if(wrapper.message == "此账号已在其他设备登录"){
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a HomeActivity is left running after the re-login screen starts.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {

            if (wrapper.data == null)
                NLog.e("okhttp:data is null")
            // wrapper.data.toString() gives "null" for null data, so this log cannot throw.
            NLog.e("okhttp_sucess", "已成功解析data——" +wrapper.data.toString())
                if(commonX.currentActivity == thisActivity as Activity) {
                    function(wrapper.data)
                }
        } else {
            // A failure stays silent when searching in SuperSearchActivity or when no_toast is
            // true. no_toast is then reset, so it silences only the next failure: true means no
            // toast and the flag becomes false.
            if((thisActivity !is SuperSearchActivity || !thisActivity.isSearch) && !thisActivity.no_toast) {
                thisActivity.toast(wrapper.message)
            }else{
                thisActivity. no_toast = false
            }
            if(commonX.currentActivity == thisActivity as Activity) {
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity?)?.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.setRefreshing(false)

    }
}
