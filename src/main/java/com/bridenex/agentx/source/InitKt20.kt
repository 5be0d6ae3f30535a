/*
 * Builds a response callback that lets a search request skip the guest re-login redirect and
 * passes the whole ResponseWrapper to failFunction. Guest responses go to YuFaDanReLoginActivity.
 * On success, possibly null data goes to function. On failure, the message is toasted unless
 * suppressed. Both callbacks run only while thisActivity is still commonX.currentActivity. Then,
 * on every path, the progress dialog is dismissed, ActionStopRefresh is posted and the spinner is
 * stopped.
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

fun <T> parseResponse2(thisActivity:BaseActivity  ,isSearch :Boolean,function:(T?)->Unit,failFunction:(ResponseWrapper<T>)->Unit):Action1<ResponseWrapper<T>> {
    return Action1 {

            // With isSearch true, a guest response falls through to the status checks, so a guest
            // whose status is true still reaches function.
            if (it.is_guest() && !isSearch) {
                if(it.message=="此账号已在其他设备登录")
                    thisActivity.toast(it.message)

                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>( "action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()//关闭页面
                }
            } else if (it.status) {
                // Null data is only logged, and function, typed T?, receives it as is.
                if (it.data == null) {
                    NLog.e("okhttp:" + "data is null")
                }
                if (commonX.currentActivity == thisActivity) {//是当前界面
                    function.invoke(it.data)
                }

            } else {
                //搜索中或设置了no_toast时不弹toast
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast){
                    // Clearing no_toast here means one set flag silences only the next failure
                    // toast.
                    thisActivity.no_toast = false
                }else{
                    thisActivity.toast(it.message)
                }
                if(commonX.currentActivity==thisActivity){//是当前界面
                    failFunction.invoke(it)
                }
            }

            // Cleanup runs on both status paths and for redirected guests.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            val swipe = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
            if (swipe != null) {
                swipe.isRefreshing = false//关闭下拉刷新动画
            }

    }
}
