/*
 * Handles a successful network response for the super search screen. Guest responses send the user
 * to YuFaDanReLoginActivity. Responses with a true status and data rebuild the result list, and
 * those with a false status toast the message. Every path except the guest one then posts
 * ActionStopRefresh, stops the spinner and closes the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.util.HashMap

/**
 * 网络请求成功后的,成功回调.
 */
class SuperSearchResponseHandler<T>(
        private val thisActivity: MagicBaseActivity
        , private val superSearchActivity: SuperSearchActivity
) : Action1<ResponseWrapper<T>?> {


    /**
     * t is force-unwrapped, so a null response throws a NullPointerException here.
     */
    override fun call(t: ResponseWrapper<T>?) {
        //判断是否已经在其他设备登录
        if (t!!.is_guest()) {
            // Only the other-device login message is toasted, but every guest response still goes
            // to the re-login screen.
            if (t.message == "此账号已在其他设备登录") {
                thisActivity.toast(t.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is finished after the re-login screen
            // starts.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the stop-refresh, spinner and progress-dialog steps at the end.
            return
        }
        else if (t.status) {
                // Null data is only logged, and the list is left as it is.
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // The data is applied only while this screen is still in front, so a late response
                // does not reset a screen the user has left.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    val data = t.data!! as SuperSearchData
                    val refreshLayout: SwipeRefreshLayout = superSearchActivity.findViewById(R.id.refresh_layout)
                    refreshLayout.isRefreshing = false
                    superSearchActivity.productIdMap = HashMap()
                    // Team products are flagged and then placed at the head of items. For example,
                    // team products [A, B] and items [C] become [A, B, C] before filterRepeating
                    // runs on them.
                    for (item in data.team_products) {
                        item.set_team_product(true)
                    }
                    data.items.addAll(0, data.team_products)
                    superSearchActivity.filterRepeating(data.items)
                    superSearchActivity.next = data.next
                    state.superSearchData = data
                    // The adapter and goodList are emptied before checkXinJiang receives the new
                    // list, and refreshCount is bumped so the old list's pending delivery checks
                    // are dropped.
                    superSearchActivity.refreshCount++
                    superSearchActivity.superSearchRecyclerAdapter.clear()
                    superSearchActivity.goodList.clear()
                    superSearchActivity.checkXinJiang(data.items)

                }
            } else {
                // A false status toasts the server's message and leaves the current list
                // unchanged.
                thisActivity.toast(t.message)
                if (commonX.currentActivity == thisActivity) {
                }
            }
            //停止刷新
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()
        }
}
