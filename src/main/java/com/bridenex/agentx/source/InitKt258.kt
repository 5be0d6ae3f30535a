/*
 * Routes a parsed server response to one of three paths. A guest response sends the user to the
 * re-login page. A true status hands the data to the success callback. Any other status toasts the
 * message and runs the failure callback. The callbacks run only while the issuing activity is
 * still commonX.currentActivity. Whatever the path, it then posts ActionStopRefresh, stops the
 * refresh spinner and dismisses the progress dialog.
 */
package com.bridenex.agentx.source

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

class InitKt258<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction: ()->Unit):Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        /**
         * 接口请求成功后会匹配解析到该方法，可以在这里更新UI，Toast等逻辑

         * @param t                 服务器请求成功后返回的泛型对象
         */
        if (t.is_guest()){
            // Only this exact message is toasted; other guest responses switch pages silently.
            if (t.message=="此账号已在其他设备登录"){
                thisActivity.toast(t.message)
            }
            //游客身份：记录当前页面并跳转到重新登录页面
            commonX.loginForwardActivity = thisActivity
            // The issuing activity is stored in commonX before the re-login page starts.
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the back stack; any other page is closed.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status){
            if (t.data==null)
            {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")
            // Skipped when the user has left the page before the response arrived.
            if (commonX.currentActivity==thisActivity){
                // If status is true but data is null, the callback gets null; the log above records
                // the null.
                function(t.data as T)
            }


        }else{
            thisActivity.toast(t.message)
            // Failure also checks the current page, so a stale page only toasts.
            if (commonX.currentActivity==thisActivity){
                failFunction()
            }

        }
        // Cleanup runs after a guest response, success and failure, even when the callback was
        // skipped because the page changed.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        // The safe cast makes this a no-op when the layout has no such view or it is not a
        // SwipeRefreshLayout.
        ProgressView.dismissProgress()

    }
}
