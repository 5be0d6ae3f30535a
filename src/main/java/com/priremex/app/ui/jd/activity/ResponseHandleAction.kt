/*
 * Rx success handler for a request whose data is a CommandData link. Guests are sent to re-login,
 * a successful response opens the link in a web view, and an API error is toasted. Every path
 * except the guest redirect then dismisses the progress dialog, posts a stop-refresh event and
 * stops any swipe refresh.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandleAction<T>(val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val owner: JdSecKillActivity) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        when {
            //需要跳转到登录页
            responseWrapper.is_guest() -> {
                ToastUtil.toast(responseWrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity is kept alive under the login screen, and any other activity is
                // closed. The early return skips the cleanup at the end.
                if (thisActivity !is HomeActivity) thisActivity.finish()
                return
            }
            //请求成功
            responseWrapper.status -> {
                if (responseWrapper.data == null)
                    NLog.e("okhttp:data is null")
                // The link opens only if the requesting activity is still in front; a null data
                // value is logged and opens nothing.
                when (commonX.currentActivity) {
                    thisActivity -> {
                        if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                        val u = responseWrapper.data as CommandData?
                        if (null != u) {
                            // The link is put into the shared state object rather than into the
                            // intent, and the web view is started from owner with isSecKill set.
                            state.url = u.url
                            AnkoInternals.internalStartActivity(owner, CommonWebViewActivity::class.java, arrayOf("isSecKill" to true))
                        }
                    }
                }
            }
            //接口错误
            else -> {
                // This reads as (SuperSearchActivity and searching) or no_toast. When it holds,
                // the error toast is dropped and no_toast is reset, so only one toast is
                // suppressed.
                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) thisActivity.no_toast = false
                else ToastUtil.toast(responseWrapper.message, thisActivity)
            }
        }
        // Cleanup for the success and error branches.
        thisActivity.dismissProgressDialog()
        //发送通知取消刷新
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
