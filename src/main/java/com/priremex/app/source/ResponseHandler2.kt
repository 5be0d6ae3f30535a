/*
 * Handles each ResponseWrapper emitted to an Rx Action1 subscriber and takes one of three paths:
 * guest, success (status true) or failure. The success and failure callbacks run only while the
 * owning activity is still commonX.currentActivity, so a screen the user has left gets no UI
 * updates. Whichever path is taken, the refresh indicators are reset at the end.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/*
 * Retrofit请求成功的处理方式
 *
 * thisActivity：Activity自己的实体类的this
 * isNeedHideErrorPage：成功后，是否要将错误页面消除
 * function：成功后，执行的方法
 * isShowToast：失败后是否需要土司（多数情况下都需要）
 * failFunction：失败后，执行的方法（一般情况下都不需要）
 *
 * */
/**
 * 处理正常请求
 */
class ResponseHandler2<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(resp: ResponseWrapper<out T>?) {
        // The !! throws on a null response before any branch or refresh reset runs; is_guest is
        // checked before status, so a guest response takes this path even when status is true.
        if (resp!!.is_guest) {
            // Guest responses open the re-login screen with action=logout, and then
            // ActionStopRefresh is posted and the spinner stopped.
            ToastUtil.toast(resp.message, thisActivity)
            run {
                // The shared commonX field is set to this activity before the re-login screen is
                // launched.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            }
            // HomeActivity stays open under the re-login screen; any other activity is closed.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (resp.status) {
            // Null data is only logged here; function below still gets it.
            if (resp.data == null) NLog.e("okhttp:data is null")
            // 判断请求返回是当前界面
            if (commonX.currentActivity == thisActivity) {
                // The error page is hidden before the callback runs, so the callback can still
                // show it again.
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(resp.data as T)
            }
        } else {
            // The toast does not depend on the current-activity check, so it also appears for a
            // screen the user has left.
            if (isShowToast) {
                ToastUtil.toast(resp.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        // UI层那边恢复状态SwipeRefreshLayout/MagicLoadingView
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            // Each id is looked up separately, and the safe cast turns a missing view or a view of
            // another type into a no-op.
            it.isRefreshing = false
        }
    }
}
