/*
 * Routes a parsed ResponseWrapper for the stored activity down one of three paths. A guest
 * response leads to the relogin screen. A true status passes data to function. A false status
 * shows the server message and passes the whole wrapper to failFunction. Both callbacks run only
 * while thisActivity is still commonX.currentActivity, so a reply that arrives after another
 * activity has become current reaches neither callback.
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

class ResponseHandler440<T : Any>(private val thisActivity: BaseActivity,
                                  private val function: (T) -> Any,
                                  private val failFunction: (ResponseWrapper<T>) -> Any) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // A guest response hands off to the relogin screen, and then gets the progress and refresh
        // cleanup at the end.
        if (responseWrapper.is_guest()) {
            // Only this exact message is toasted; any other guest response goes to the relogin
            // screen without a tip.
            if (responseWrapper.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(responseWrapper.message)
                    show()
                }
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity stays open underneath, and any other activity is finished behind the
            // relogin screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (responseWrapper.status) {
                // Missing data is only logged, and the success path goes on to pass it to function
                // all the same.
                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }

                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
                //现在在哪里就执行哪里的回调
                if (commonX.currentActivity == thisActivity) {
                    function(responseWrapper.data as T)
                }
            } else {
                // Because && binds before ||, either a SuperSearchActivity with isSearch set or a
                // set no_toast flag skips the toast. In both cases no_toast is cleared, so the
                // flag silences one failure only.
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
        // This cleanup runs after either callback, on success and failure alike, and after a guest
        // response.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        val rl_xrcv: SwipeRefreshLayout? = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        rl_xrcv?.isRefreshing = false
    }
}
