/*
 * Handles a parsed ResponseWrapper for a BaseActivity as an RxJava Action1, with three branches: a
 * guest response sends the user to re-login, a success goes to function, and a failure goes to
 * failFunction together with the whole wrapper. Both lambdas run only while
 * commonX.currentActivity is still the activity that made the request, so results for a screen the
 * user has left are dropped. After any branch, the progress dialog is dismissed, an
 * ActionStopRefresh is posted on MagicBus, and the SwipeRefreshLayout with id refresher, if there
 * is one, stops spinning.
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

/**
 * @Description: 处理结果的回调
 */
class InitKt81<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest response shows a toast and starts re-login with action "logout"; the dialog and
        // refresh cleanup below runs after it.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stores this activity in commonX.loginForwardActivity before the re-login screen is
            // started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen, and any other activity is
            // finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // A success with null data is only logged, and the null still reaches function below.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                //检查表明求结果是否是当前页面需要的，如果是则继续处理，否则丢弃。
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(wrapper.data)
            }
        } else
        {
            //当前是搜索请求&&是自动请求
            if ((thisActivity is SuperSearchActivity &&
                            state.isSearch()) || thisActivity.no_toast) {
                //这两种情况不弹吐司
                thisActivity.no_toast=false
            } else {
                // All other failures toast the server message. The branch above suppresses the
                // toast once and resets no_toast to false, so a later failure toasts again unless
                // the flag is set again.
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            // The failure lambda gets the whole wrapper, not just its message, and is skipped once
            // the screen has changed.
            if (commonX.currentActivity == thisActivity)
                failFunction.invoke(wrapper)
        }
        thisActivity.dismissProgressDialog()
        // This cleanup also runs in the guest branch, where the activity may already have been
        // finished.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
