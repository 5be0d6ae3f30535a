/*
 * Reacts to a parsed share response in three branches. A guest reply sends the user to the
 * re-login screen. A successful reply shows a toast and posts ActionRefreshRecommand on EventBus,
 * and a failed reply shows the server message as a toast or an alert. Every branch then hides the
 * progress view, posts ActionStopRefresh on MagicBus and clears the recyler_task_day spinner.
 */
package com.bridenex.agentx.ui.adapter

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionRefreshRecommand
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a share response. Progress and refresh are stopped after success, failure and guest
 * responses.
 */
internal class ShareSuccessAction<T>(val activity: BaseActivity, val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response sends the user to re-login, and then reaches the progress and refresh
        // stop below.
        if (wrapper.is_guest) {
            // Only this exact message is shown as a toast before the redirect; other guest
            // messages stay silent.
            if (wrapper?.message=="此账号已在其他设备登录"){
                activity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the back stack; any other activity closes after it starts the
            // re-login screen.
            if (activity !is HomeActivity) activity.finish()
        } else if (wrapper.status) {
            if (wrapper?.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper?.data}")
            // The toast and the refresh event happen only while this activity is
            // commonX.currentActivity; otherwise a success does nothing visible.
            if (commonX.currentActivity == activity) {
                val data = wrapper.data as ShareProductData?
                toast("推送成功")
                EventBus.getDefault().post(ActionRefreshRecommand())
            }
        } else {
            // && binds tighter than ||, so the toast is muted for a SuperSearchActivity in search
            // mode or for any activity with no_toast set. The flag is then cleared, so only one
            // message is muted.
            if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast)
                activity.no_toast = false
            else activity.toast(wrapper.message)
            if (commonX.currentActivity == activity) {
                // The two keyword checks are independent, so a message that contains both keywords
                // opens two alerts one after the other.
                if (wrapper.message.contains("续费"))
                    holder.context.alert {
                        message = wrapper.message
                        negativeButton(android.R.string.ok, ShareNegativeDismissHandler)
                    }.show()
                if (wrapper.message.contains("服务配额不足"))
                    holder.context.alert {
                        message = wrapper.message
                        negativeButton(android.R.string.ok, SharePositiveDismissHandler)
                    }.show()
            }
        }
        // Reached after the guest, success and failure branches alike, so progress and refresh
        // always stop.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
