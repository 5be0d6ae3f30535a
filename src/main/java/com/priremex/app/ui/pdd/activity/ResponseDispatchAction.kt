/*
 * Turns a server response into a reply for the web page through WebViewJavascriptBridge callbacks.
 * A guest response sends the user to re-login. A true status passes the data to callback, and a
 * false status toasts the message and passes the raw response to failureCallback. Both callbacks
 * fire only while thisActivity is still commonX.currentActivity. Afterwards the progress dialog
 * and refresh indicators are cleared, matching what ErrorHandlerAction does for errors.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ResponseDispatchAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val shouldShowProgressDialog: Boolean,
    private val callback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<ResponseWrapper<out T>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(response: ResponseWrapper<out T>) {
        // This branch returns early, so it calls no callback and skips the dialog and refresh
        // cleanup at the end.
        if (response.is_guest) {
            com.game.rxhttp.ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            AnkoInternals.internalStartActivity(
                thisActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>(
                    Pair("action", "logout")
                )
            )
            // HomeActivity stays open; any other screen is closed behind the re-login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }

            return
        }
        if (response.status) {
            // Null data is only logged, and callback still receives the null.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // When the user has left this screen, the result is dropped with no callback.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // The cast only narrows out T to T. The reply is rebuilt with status true and an
                // empty message, so only data is taken from the server response.
                val myResponse: ResponseWrapper<T> = response as ResponseWrapper<T>
                callback.onResult(
                    JSON.toJSONString(
                        ResponseWrapper(
                            true,
                            "",
                            false,
                            myResponse.data
                        )
                    )
                )
            }
        } else {
            // && binds tighter than ||, so the test is (searching in SuperSearchActivity) or
            // no_toast. The flag is cleared whichever side matched, so setting no_toast hides just
            // one toast.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                com.game.rxhttp.ToastUtil.toast(response.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                // Unlike the success path, the whole response is serialized as received.
                failureCallback.onResult(JSON.toJSONString(response))
            }
        }
        //隐藏进度条
        if (shouldShowProgressDialog) {
            // Cleanup runs after both the success and failure branches.
            thisActivity.dismissProgressDialog()
        }
        //停止刷新
        MagicBus.post(ActionStopRefresh())

        //停止刷新
        val swipeRefresh = thisActivity.findViewById<View?>(com.priremex.app.R.id.swipe_refresh)
        // The type check skips screens that have no SwipeRefreshLayout with this id.
        if (swipeRefresh is SwipeRefreshLayout) {
            swipeRefresh.setRefreshing(false)
        }
    }
}
