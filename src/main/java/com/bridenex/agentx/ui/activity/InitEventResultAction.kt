/*
 * Handles the init-event response. A guest response sends the user to re-login. A successful
 * response, while this activity is in front, logs the user out: it clears the cached profile,
 * token, collected products and JPush tags and starts YuFaDanReLoginActivity from the activity
 * reached through owner. A failed response toasts unless the toast is suppressed, and both
 * non-guest paths end by dismissing progress and stopping refresh.
 */
package com.bridenex.agentx.ui.activity

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jpush.android.api.JPushInterface
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitEventResultAction<T>(private val thisActivity: BaseActivity, private val owner: InitEventSingleClickLambda,
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // The early return for guests skips the progress dismissal and refresh reset at the end.
        if (responseWrapper.is_guest) {
            if (responseWrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(responseWrapper.message)
            }
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }

            return
        }

        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)

            if (commonX.currentActivity == thisActivity) {
                // The activity four owner links up becomes the return target after re-login, and
                // it also serves as the Context for JPush and as the launcher of the logout
                // screen.
                commonX.loginForwardActivity = owner.owner.owner.owner as MagicBaseActivity?


                state.userProfileData = UserProfileData()
                NetSource.token = ""

                state.collectProducts = FastPurchaseListData()

                JPushInterface.cleanTags(owner.owner.owner.owner as Context?, 0)

                owner.owner.owner.owner.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            }
        } else {
            // && binds tighter than ||, so the toast is suppressed when a SuperSearchActivity is
            // searching or when no_toast is set. Either way no_toast is reset, which makes it a
            // one-shot flag: with no_toast = true one failure skips its toast and the next one
            // toasts again.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                //不显示Toast
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(responseWrapper.message)
            }

            if (commonX.currentActivity == thisActivity) {
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val srLayout = (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (srLayout != null) srLayout.isRefreshing = false
    }
}
