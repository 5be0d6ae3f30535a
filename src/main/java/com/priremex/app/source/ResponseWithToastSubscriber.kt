/*
 * Routes a decoded ResponseWrapper for screens without a progress dialog. Guests go to re-login;
 * success feeds function and failure calls failFunction, each only while thisActivity is current.
 * isShowToast gates only the failure toast, while the guest toast always shows. Every path ends by
 * posting ActionStopRefresh and stopping the swipe refresh.
 */
package com.priremex.app.source

import android.app.Activity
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

open class ResponseWithToastSubscriber<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest is checked first, so neither callback runs for a guest response.
        if (wrapper.is_guest()) {
            //未登录
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity!!)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Any activity other than HomeActivity is closed once re-login starts.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) {
                // Null data is only logged; function is still called.
                if (wrapper.data == null) {//标识出服务器数据
                    NLog.e("okhttp" + ":data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage && isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }

                    // The cast to T is unchecked, so null data reaches function as null.
                    function(wrapper.data as T)
                }
            } else {//当上面wrapper.status为false时，提交错误信息
                // With isShowToast false a failure is silent, but failFunction still runs below.
                if (isShowToast)//假如不需要显示toast就不显示
                    ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // Reached on all three paths; unlike the dialog variants, no progress dialog is dismissed
        // here.
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
