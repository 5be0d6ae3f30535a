/*
 * Applies one response for more team notices to the fragment, checking the cases in order. A guest
 * response sends the user to the re-login screen. A successful one is dropped if another activity
 * has become current or data is null; otherwise its next value and items go to the fragment. A
 * failed one toasts its message unless suppressed and pauses load-more. Every path but the guest
 * one ends by dismissing progress, posting ActionStopRefresh and turning off the recyler_task_day
 * refresh indicator.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.R
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 加载更多团队公告的响应处理
 */
class NoticesLoadMoreTeamSuccess<T>(
    private val thisActivity: BaseActivity,
    private val loadMore: NoticesLoadMore

) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Same guest handling as the notice click: logout screen opens, and only the
        // logged-in-elsewhere message is toasted.
        if (wrapper.is_guest) { //是未登录
            // 未登录提示后强制退出登录
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; other activities close behind the re-login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // The guest path returns before any progress or refresh cleanup.
            return

        }
        // A false status with is_guest false goes to the else branch below.
        if (wrapper.status) {
            //成功
            if (wrapper.data == null)
                // A null data is only logged here; the check further down is what ends the call.
                NLog.e("okhttp:data is null")
            // The string template puts data's toString in the log, or "null" when data is absent.
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // If another activity is now current, results are dropped and only the loading UI is
            // cleared.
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

            // A non-null data that is not TeamNotice throws ClassCastException here.
            val data = wrapper.data as TeamNotice?
            if (data != null) {
                // Overwrites the fragment's next with this page's value; items are appended, not
                // replaced.
                loadMore.fragment.next = data.next
                // The adapter receives the items after fragment.next is updated, so both reflect
                // this page.
                loadMore.fragment.adapter.addAll(data.items)
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
                return
            }
        } else {
            // Reads as (searching on SuperSearchActivity) || no_toast; a true result resets
            // no_toast and skips this one toast.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast
            ) thisActivity.no_toast =
                false else thisActivity.toast(wrapper.message)//失败
            // Load-more is paused for every failed status, whether or not a toast was shown.
            loadMore.fragment.adapter.pauseMore()
        }
        // Reached on failure; progress and refresh are cleared on every non-guest path.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
