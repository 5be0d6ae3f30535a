/*
 * Consumes a load-more response for the PDD home tab. A guest response shows its message, records
 * the current activity as the login target, opens the re-login screen and returns. A successful
 * response with data appends the page's items to both the adapter and the fragment's goodList, and
 * stores its paging fields. A false status pauses load-more and may toast. Every non-guest path
 * ends by posting ActionStopRefresh and clearing the swipe spinner.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class LoadMoreSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore : LoadMoreTask
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            // Guest session: remember the current page and go to the re-login screen
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the login screen, and any other activity is closed.
            if (thisActivity is HomeActivity) {
            } else {
                thisActivity.finish()
            }
            // Returning here skips the stop-refresh broadcast and spinner reset at the end.
            return
        }else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // Data is applied only while this activity is still current and data exists. A
                // null payload is just logged.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    }
                    // The paging fields next, list_id and search_id are overwritten with this
                    // page's values. The items are appended to both the adapter and goodList,
                    // keeping them in the same order.
                    with(t.data!! as SuperSearchData) {
                        loadMore.fragment.next = next
                        loadMore.fragment.list_id = list_id
                        loadMore.fragment.search_id = search_id
                        loadMore.fragment.superSearchRecyclerAdapter.addAll(items)
                        loadMore.fragment.goodList.addAll(items)
                    }
                }
            } else {
                // isShowToast decides whether the server message is shown.
                loadMore.fragment.superSearchRecyclerAdapter.pauseMore()
                if (isShowToast) ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        //需要做的其它事情一
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
