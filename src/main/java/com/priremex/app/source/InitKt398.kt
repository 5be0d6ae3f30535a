/*
 * Builds the default response handler for a BaseActivity. Guest responses lead to re-login,
 * successful ones hand their data to function, and failed ones toast the message and call
 * failFunction. Both callbacks run only while the activity is commonX.currentActivity. Whatever
 * the branch, it then dismisses the dialog, posts ActionStopRefresh and stops the my_service
 * spinner.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//默认的请求回调（成功和失败回调自己处理）
inline fun <T> ob_ok(
        activity: BaseActivity,
        isNeedHideErrorPage: Boolean,
        noinline function: (T?) -> Unit,
        noinline failFunction: (ResponseWrapper<T>) -> Unit
) = object : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guest responses open re-login with action logout and then get the dialog and refresh
        // cleanup below; HomeActivity stays open, others finish.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) activity.finish()
        } else {
            if (t.status) {
                // Null data is only logged; function still receives null, which its T? parameter
                // accepts.
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == activity) {
                    if (isNeedHideErrorPage)
                        activity.hideErrorPage()
                    function(t.data)
                }
            } else {
                // no_toast suppresses one failure toast and is reset here, so the next failure
                // toasts again. SuperSearchActivity also stays silent while state.isSearch() is
                // true.
                if ((activity is SuperSearchActivity && state.isSearch()) || activity.no_toast) {
                    activity.no_toast = false
                } else
                    ToastUtil.toast(t.message, activity)

                // failFunction runs whether or not the toast was shown.
                if (commonX.currentActivity == activity) {
                    failFunction(t)
                }
            }
        }
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.my_service) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
