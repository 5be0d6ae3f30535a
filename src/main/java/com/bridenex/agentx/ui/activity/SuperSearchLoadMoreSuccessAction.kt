/*
 * Processes a load-more response in one of three ways. A guest result records the activity as
 * loginForwardActivity, opens YuFaDanReLoginActivity with action logout, finishes the activity
 * unless it is HomeActivity, and returns before the cleanup at the end. A successful result with
 * data, while the activity is still current, updates the cursor, merges in the team products and
 * appends the items to the shared state. Any other result shows its message and pauses the
 * adapter's load-more.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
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

/**
 * @description 加载更多：网络请求得到回应后
 */
class SuperSearchLoadMoreSuccessAction<T : Any?>(
    private val thisActivity: MagicBaseActivity,
    private val loadMore: SuperSearchLoadMore
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        when {
            it.is_guest -> {
                if (it.message == "此账号已在其他设备登录") {
                    thisActivity.toast(it.message)
                }
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            it.status -> {
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess","已成功解析data——${it.data}")
                if (commonX.currentActivity == thisActivity && it.data != null) {
                    // The response data must be a SuperSearchData; any other type throws
                    // ClassCastException at this cast.
                    val data = it.data!! as SuperSearchData
                    loadMore.superSearchActivity.next = data.next
                    // Team products are flagged and then inserted at the front, so 3 team products
                    // and 20 items give a page of 23 entries with the 3 flagged ones first.
                    data.team_products.forEach { item ->
                        item.is_team_product = true
                    }
                    data.items.addAll(0, data.team_products)

                    // The merged list goes to filterRepeating, is then appended to
                    // state.superSearchData, and is passed to checkXinJiang last, in that order.
                    loadMore.superSearchActivity.filterRepeating(data.items)
                    state.superSearchData = state.superSearchData.apply { items.addAll(data.items) }
                    loadMore.superSearchActivity.checkXinJiang(data.items)
                }
            }
            else -> {
                thisActivity.toast(it.message)
                loadMore.superSearchActivity.superSearchRecyclerAdapter.pauseMore()
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        // This cleanup runs for both successful and failed results, but not for guest results,
        // which return early.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
