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
fun <T> handlerSuccess(thisActivity:MagicBaseActivity, function:(T)->Unit, failFunction:()->Unit):Action1<ResponseWrapper<T>> {
    return Action1 {
        // A guest response runs no callback, but the refresh and progress cleanup at the end runs
        // for it too.
        if (it.is_guest()) {
            if (it.message == "此账号已在其他设备登录")
                thisActivity.toast(it.message)

            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open; every other screen is finished after the re-login screen
            // is started.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()//关闭页面
            }
        } else if (it.status) {
            if (it.data == null) {
                NLog.e("okhttp:" + "data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity == thisActivity) {//是当前界面
                // The null check above only logs; null data is passed on. Callbacks run only
                // while thisActivity is still the current screen.
                function.invoke(it.data as T)
            }
        } else {
            thisActivity.toast(it.message)
            if (commonX.currentActivity == thisActivity) {//是当前界面
                failFunction.invoke()
            }
        }

        // This cleanup runs after the guest, success and failure paths, even when the callback was
        // skipped.
        MagicBus.post(ActionStopRefresh())
        val swipe = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        if (swipe != null) {
            swipe.isRefreshing = false//关闭下拉刷新动画
        }
        ProgressView.dismissProgress()
    }
}
