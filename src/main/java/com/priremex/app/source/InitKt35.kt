/*
 * Handles a successful response for a BaseActivity. A guest response starts re-login. A true
 * status passes data to function, and a false status toasts and hands the whole wrapper to
 * failFunction. Both callbacks run only while thisActivity is still the current activity.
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
 * 请求成功时的回调：游客跳转重新登录，否则按状态执行成功或失败回调，最后停止刷新
 */
class InitKt35<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (data: T?) -> Unit,
                  private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        // A guest response opens re-login. The progress dialog, ActionStopRefresh and the
        // spinner reset below run for it too.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (t.status) {
                if(t.data==null)
                    NLog.e("okhttp:data is null");
                // A response that arrives after the user left this activity is logged if null and
                // otherwise dropped, with no callback.
                if (commonX.getCurrentActivity() == thisActivity) {
                    // The error page is hidden only when requested and only on this true-status
                    // path.
                    if(isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function.invoke(t.data)
                }
            } else {
                // The no_toast flag suppresses a single toast. It is cleared here so the next
                // failure toasts again. Example: no_toast=true and status=false gives no toast,
                // sets the flag to false, and still runs failFunction if current.
                if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(t.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    // failFunction receives the full wrapper, so callers can read its message or
                    // data.
                    failFunction.invoke(t)
                }
            }
        }
        // Cleanup runs on the guest and both status branches, even when the callbacks were
        // skipped because the screen changed.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
