/*
 * Routes a parsed ResponseWrapper to one of three outcomes. A guest flag sends the user to
 * YuFaDanReLoginActivity with action logout. A true status hands data to the success callback. Any
 * other status toasts the server message and gives the failure callback the whole wrapper.
 * Callbacks run only while this activity is commonX.currentActivity. In every case the progress
 * dialog is dismissed and ActionStopRefresh is posted.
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

internal class ResponseAction1<T>(private val activity: BaseActivity, private val function: IFunctionX<T>, private val failFunction: IFunctionY<ResponseWrapper<T>>, private val errorFunction: IFunctionY<Throwable>) : Action1<ResponseWrapper<T>> {
    override fun call(data:ResponseWrapper<T>) {
            // is_guest is checked before status, so a guest response reaches neither callback.
            if (data.is_guest){
                if (data.message == "此账号已在其他设备登录"){
                    activity.toast(data.message)
                }
                // This is recorded on commonX before the login screen starts. HomeActivity stays
                // open, and any other activity finishes.
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to  "logout")
                if (activity !is HomeActivity){activity.finish()}
            } else if (data.status) {
                // Null data is only logged here and is still cast and passed to function.
                if (null == data.data) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
                if (commonX.currentActivity == activity) {
                    function(data.data as T)
                }
            } else {
                // Searching or an explicit no_toast request suppresses the failure toast once
                if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast) {
                    activity.no_toast = false
                } else {
                    activity.toast(data.message)
                }
                if (commonX.currentActivity == activity) {
                    failFunction(data)
                }
            }
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            // This looks up recycler_product_detail_sns, not the recyler_task_day view that the
            // error handlers reset.
            val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
            if (null != swipeRefreshLayout) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
}
