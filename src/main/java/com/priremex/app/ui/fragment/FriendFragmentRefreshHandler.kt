/*
 * Processes a refresh response carrying share templates for the friend fragment. Guest responses
 * show the message, record the activity for login forwarding, open the relogin screen and return
 * before any refresh cleanup. Successful responses with data are stored in the fragment only while
 * the captured activity is still current; failures toast only when enabled. Both non-guest paths
 * then post a stop-refresh event and clear the srl spinner if that view is a SwipeRefreshLayout.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendFragmentRefreshHandler<T>(
    private val thisActivity: MagicBaseActivity,  //当前界面
    private val isNeedHideErrorPage: Boolean,     //是否需要隐藏错误页面
    private val isShowToast: Boolean,             //是否展示toast
    private val outer: FriendFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        //游客状态，重新登录
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is kept open; any other activity is finished after launching relogin.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }

        if (it.status) {
            if (it.data == null) NLog.e("okhttp:data is null")

            //校验下当前界面
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()

                // The response data must be ShareTemplateData for this cast to succeed.
                outer.shareTemplateData = it.data as APIs.ShareTemplateData
            }
        } else {
            if (isShowToast) ToastUtil.toast(it.message, thisActivity)
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
