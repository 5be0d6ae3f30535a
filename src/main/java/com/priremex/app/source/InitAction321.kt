/*
 * Dispatches a ResponseWrapper the same way as InitAction32, but for a MagicBaseActivity. Unlike
 * InitAction32, failFunction takes no argument, the error toast depends on isShowToast, and the
 * progress dialog is left alone. An is_guest response leads to YuFaDanReLoginActivity and finishes
 * the current screen unless it is a HomeActivity. A successful status hands the data to function,
 * and any other result runs failFunction. Both callbacks fire only while commonX.currentActivity
 * equals thisActivity. Every branch ends by posting ActionStopRefresh and stopping the
 * swipe_refresh_layout spinner when the layout has one.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 网络请求封装
 */
class InitAction321<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {             //        登录信息过期
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }
//        请求结束时候等逻辑
        else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity ) {          //开始回调业务继承逻辑
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // A null body that was just logged is passed on to function.
                function(t.data as T)
            }
        } else {
            // Only the toast depends on isShowToast; failFunction below still runs whenever the
            // screen is current.
            if(isShowToast)
            ToastUtil.toast(t.message, thisActivity)

            if (commonX.currentActivity == thisActivity ) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
