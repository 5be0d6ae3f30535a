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

/**
 * 解析数据
 * */

fun <T> parseResponse(
        thisActivity:MagicBaseActivity,function:(T)->Unit,failFunction:()->Unit
        ):Action1<ResponseWrapper<T>>{


   return  Action1 {

        // Guest responses send the user to re-login, and then the shared cleanup below runs for
        // them too.
        if (it.is_guest()) {
            if(it.message=="此账号已在其他设备登录")
                thisActivity.toast(it.message)

            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only HomeActivity stays open; any other calling screen is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()//关闭页面
            }
        } else if (it.status) {
                if (it.data == null) {
                    NLog.e("okhttp:" + "data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                if (commonX.currentActivity == thisActivity) {//是当前界面
                    // Null data, only logged above, is passed on. The callback is dropped if
                    // the user has left this screen.
                    function.invoke(it.data as T)
                }

        }else{
            thisActivity.toast(it.message)
            if(commonX.currentActivity==thisActivity){//是当前界面
                failFunction.invoke()
            }
        }


        // Cleanup is shared by the guest, success and failure paths and runs even when the
        // callbacks were skipped.
        MagicBus.post(ActionStopRefresh())
        val swipe = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        if (swipe != null) {
            swipe.isRefreshing = false//关闭下拉刷新动画
        }
        ProgressView.dismissProgress()

    }
}
