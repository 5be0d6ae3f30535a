/*
 * Processes a request result for a task-day screen in three cases. A guest result redirects to
 * YuFaDanReLoginActivity with action=logout after saving the activity as
 * commonX.loginForwardActivity. A true status forwards data to function, and a false status toasts
 * the message and calls failFunction. Each callback fires only if the activity is still current.
 * Afterwards all cases post ActionStopRefresh, stop the recyler_task_day refresh and dismiss
 * ProgressView.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

/*
请求结果处理，结束后停止recyler_task_day的刷新
 */
class ResponseHandlerTaskDayAlt<T>(private val thisActivity: MagicBaseActivity,
                                private val function: (T) -> Unit,
                                private val failFunction: () -> Unit) : Action1<ResponseWrapper<T?>> {

    override fun call(wrapper: ResponseWrapper<T?>) {
        if (wrapper.is_guest) {
            // Only this exact message produces a toast; other guest responses go straight to
            // login.
            if (wrapper.message == "此账号已在其他设备登录") { //其他地方登陆时需要显示相应的提示信息
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(wrapper.message)
                toast.show()
            }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                    arrayOf("action" to "logout"))
            // HomeActivity stays alive; every other activity finishes after starting the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            //status false兼任了未登陆的情况,但这里已经是判断完未登录之后的解析了 所以这里正常解析无需判断未登录
        } else {
            if (wrapper.status) {
                // This only logs; with null data the unchecked cast below still passes null to
                // function.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                if (commonX.currentActivity == thisActivity) {
                    function(wrapper.data as T)
                }
            } else {
                // The toast shows even when the user has moved to another screen; only
                // failFunction checks that.
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(wrapper.message)
                toast.show()

                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke()
                }
            }
        }
        // Cleanup for guest, success and failure. The as? cast gives null when this layout has no
        // recyler_task_day SwipeRefreshLayout, and then the reset is skipped.
        MagicBus.post(ActionStopRefresh())
        val refresh = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (refresh != null) {
            refresh.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
