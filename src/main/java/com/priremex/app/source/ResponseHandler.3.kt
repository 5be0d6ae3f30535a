package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 处理正常请求
 */
class ResponseHandler<T>(
    val activity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // Guest responses open the re-login screen with action=logout and return early, so
        // ActionStopRefresh is never posted and the refresh spinner is left as is.
        if (response.is_guest()) {
            ToastUtil.toast(response.message, activity)
            commonX.setLoginForwardActivity(activity)
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (activity is HomeActivity) {
            } else {
                activity.finish()
            }
            return
        }
        if (response.status) {
            // Null data is only logged here; the !! below still throws for it.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // 判断请求返回是当前界面
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage) activity.hideErrorPage()
                function.invoke(response.data!!)
            }
        } else {
            // The toast ignores which activity is in front, but failFunction runs only while this
            // activity is still current.
            if (isShowToast) {
                ToastUtil.toast(response.message, activity)
            }
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        // UI层那边恢复状态SwipeRefreshLayout/MagicLoadingView
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
