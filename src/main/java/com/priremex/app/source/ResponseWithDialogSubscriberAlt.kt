/*
 * Handles a decoded ResponseWrapper with the same routing as ResponseWithDialogSubscriber. Guest
 * responses lead to re-login, and success or failure reach function or failFunction only while
 * thisActivity is current. Every path closes with ActionStopRefresh, the spinner reset and the
 * dialog dismissal.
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

class ResponseWithDialogSubscriberAlt<T>(
    private val thisActivity: MagicBaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,  //正常返回的函数体
    private val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest response skips the status check entirely.
        if (wrapper.is_guest()) {
            //未登录
            ToastUtil.toast(wrapper.message, thisActivity!!)
            // Stores thisActivity as the login forward target before launching the login screen.
            commonX.setLoginForwardActivity(thisActivity!!)
            thisActivity?.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Finishing is skipped for HomeActivity, so it remains underneath.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {

            if (wrapper.status) {
                if (wrapper.data == null) {//标识出服务器数据
                    // Logs a null data but still treats the response as a success.
                    NLog.e("okhttp" + ":data is null")
                }
                // A response that arrives after the page changed is dropped here without a
                // callback.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }

                    // A null data reaches function unchanged, since the cast is not checked at
                    // runtime.
                    function(wrapper.data as T)
                }
            } else {//当上面wrapper.status为false时，提交错误信息
                // Toasted whether or not this page is still current.
                ToastUtil.toast(wrapper.message, thisActivity!!)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }

        }
        // Runs after the guest redirect as well as after success and failure.
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // This runs after success and failure, and after the guest redirect too.
        thisActivity.dismissProgressDialog()
    }
}
