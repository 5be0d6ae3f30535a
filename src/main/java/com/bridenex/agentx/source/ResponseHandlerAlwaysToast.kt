/*
 * Handles a parsed ResponseWrapper for a BaseActivity like the BaseActivity form of
 * ResponseHandler, but with no isShow switch. Guests are sent to YuFaDanReLoginActivity. On
 * success, function gets the nullable data. On failure, failFunction gets the whole wrapper, and
 * the message is toasted unless no_toast or a SuperSearchActivity search holds it back. Both
 * callbacks run only while thisActivity is still current. Progress dismissal, the refresh event
 * and the detail layout reset follow every outcome.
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

class ResponseHandlerAlwaysToast<T>(
    private val thisActivity: BaseActivity,
    private val function: (T?) -> Any,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {//被顶下去
                thisActivity.toast(wrapper.message)
            }

            //启动YuFaDanReLoginActivity重新登录
            commonX.loginForwardActivity = thisActivity

            // Opens the re-login screen with action=logout after recording thisActivity as
            // commonX.loginForwardActivity.
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            //退出HomeActivity之外的Activity
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) NLog.e("okhttp:data is null")

                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                //仅当发起请求的界面仍在前台时回调
                if (commonX.currentActivity == thisActivity) {
                    function(wrapper.data)
                }
            } else {
                // Suppression clears no_toast, so one set flag silences a single failure; later
                // failures toast again.
                if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    thisActivity.toast(wrapper.message)
                }
                //仅当发起请求的界面仍在前台时回调
                if (commonX.currentActivity == thisActivity) {
                    failFunction(wrapper)
                }
            }
        }
        //结束一切函数
        ProgressView.dismissProgress()
        // Posted for guests too, so screens listening for ActionStopRefresh stop refreshing after
        // a forced logout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
