/*
 * Sends a parsed ResponseWrapper for the stored activity down one of three paths. A guest response
 * opens the relogin screen. A true status gives data to function. A false status toasts the server
 * message and gives the whole wrapper to failFunction. Either callback runs only while
 * thisActivity is still commonX.currentActivity, so a late reply reaches neither callback once
 * another activity is current.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseHandler443<T : Any>(private val thisActivity: BaseActivity,
                                  private val function: (T) -> Any,
                                  private val failFunction: (ResponseWrapper<T>) -> Any) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // Guest responses go to the relogin screen, and then the progress and refresh cleanup
        // below.
        if (responseWrapper.is_guest()) {
            // This exact message is the only guest message that gets a toast; other guest
            // responses switch to relogin silently.
            if (responseWrapper.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(responseWrapper.message)
                    show()
                }
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity is kept open; every other activity is finished once relogin starts.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (responseWrapper.status) {
                // Null data is only logged, and function is still called with it.
                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }

                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
                //现在在哪里就执行哪里的回调
                if (commonX.currentActivity == thisActivity) {
                    function(responseWrapper.data as T)
                }
            } else {
                // && is evaluated before ||, so either a SuperSearchActivity with isSearch set or
                // a set no_toast flag suppresses the toast. no_toast is reset here, so it silences
                // a single failure only.
                if (thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch || thisActivity.no_toast) {//如果是searchActivity
                    thisActivity.no_toast = false
                } else {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(responseWrapper.message)
                        show()
                    }
                }


                if (commonX.currentActivity == thisActivity) {
                    failFunction(responseWrapper)
                }
            }
        }
        // This runs after the callback for both success and failure, and after a guest response.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        val rl_xrcv: SwipeRefreshLayout? = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        rl_xrcv?.isRefreshing = false
    }
}
