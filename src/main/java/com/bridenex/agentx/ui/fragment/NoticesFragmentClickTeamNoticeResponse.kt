/*
 * Handles the response of a material search started by tapping a team notice. A guest response
 * sends the user to the re-login screen with a logout action. A successful response stores the
 * material in shared state and opens the product detail screen. A failed one shows the server
 * message unless that is suppressed. Every finishing path except the guest one dismisses the
 * progress dialog, posts ActionStopRefresh and stops the swipe-refresh spinner.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.Material
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticesFragmentClickTeamNoticeResponse<T>(
    private val thisActivity: BaseActivity,
    private val fragment: NoticesFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest) { //是未登录
            // 未登录提示后强制退出登录
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the back stack, while any other activity is closed behind the
            // re-login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // The guest path returns before the shared cleanup, so the progress dialog and spinner
            // are not reset here.
            return
        } else if (wrapper.status) {
            if (wrapper.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // If the current activity is no longer this one, the result is dropped after cleanup,
            // so no detail screen opens for a screen that was left.
            if (commonX.currentActivity != thisActivity) {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
                return
            } else if (wrapper.data == null

            ) {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
                return
            }


            // The cast assumes the payload is a Material, and any other type throws
            // ClassCastException here.
            val data = wrapper.data as Material?
            if (data != null) {
                state.commonProductData = data.material

                // The launch goes through the fragment's host activity, and requireActivity throws
                // if the fragment is detached.
                fragment.requireActivity()
                    .startActivity<RecommendProductDetailActivity>("act" to "素材")
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
                return
            }
        } else {
            // By operator precedence this reads (SuperSearchActivity && isSearch) || no_toast.
            // When it is true no toast appears and no_toast is cleared, so each suppression covers
            // one failure.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast
            ) thisActivity.no_toast =
                false else thisActivity.toast(wrapper.message)
            if (commonX.currentActivity != thisActivity) {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
                return
            }
            // This generic failure toast comes in addition to any server-message toast shown
            // above.
            toast("素材搜索失败")
        }
        // Only the failure path reaches this shared cleanup, because each success branch returns
        // earlier.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }


}
