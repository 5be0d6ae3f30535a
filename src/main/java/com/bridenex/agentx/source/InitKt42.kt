/*
 * Handles a parsed ResponseWrapper as an RxJava Action1 and sends it down one of three paths. If
 * the user is a guest, it opens YuFaDanReLoginActivity with action logout. If status is true, it
 * passes data to function. Otherwise it shows the message and calls failFunction. Both callbacks
 * run only while thisActivity is commonX.currentActivity. Every path then dismisses the progress
 * view, posts ActionStopRefresh on MagicBus and stops the product-detail SwipeRefreshLayout.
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

class InitKt42<T>(private val thisActivity: BaseActivity, private val function: (t: T?) -> Unit
                  , private val failFunction: (responseWrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // is_guest is tested with == true, so a null flag counts as not a guest and falls through
        // to the status check.
        if (responseWrapper.is_guest == true) {
            if (responseWrapper.message.equals("此账号已在其他设备登录")) {
                thisActivity.toast(responseWrapper.message)
            }
            // The activity is stored in commonX.loginForwardActivity before the re-login screen
            // opens; afterwards HomeActivity stays open and any other caller is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (!(thisActivity is HomeActivity)) {
                thisActivity.finish()
            }
        } else if (responseWrapper.status) {
            if (responseWrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
            if (commonX.currentActivity == thisActivity) function.invoke(responseWrapper.data)
        } else {
            // No toast is shown during a SuperSearchActivity search or when no_toast is set;
            // no_toast is reset here, so it silences only one failure.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {//是搜索,不提示吐槽
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(responseWrapper.message)
            }
            if (commonX.currentActivity == thisActivity) failFunction(responseWrapper)
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
