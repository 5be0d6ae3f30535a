/*
 * Handles one page of balance details for the withdraw list's load-more. A guest response sends
 * the user to re-login, a successful one stores the page's next value on the activity and appends
 * its items to the adapter, and a failed one pauses the load-more footer. The branches are tried
 * in the order is_guest, status, else, so the guest flag wins even when status is true.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BalanceDetailData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class WithdrawLoadMoreSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: WithdrawActivityLoadMore
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        when {
            // A guest session opens re-login. Only the home screen stays open. Returning early
            // also skips stopping the refresh indicator below.
            it.is_guest -> {
                ToastUtil.toast(it.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            // status true with null data still stops the refresh below, but changes nothing in the
            // list.
            it.status -> {
                // Null data is only logged, and then nothing is added.
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // The page is applied only while this screen is current; otherwise a success does
                // nothing beyond stopping the refresh.
                when (commonX.currentActivity) {
                    thisActivity -> {
                        // hideErrorPage runs only when the flag is set and the screen is current.
                        if (isNeedHideErrorPage && isNeedHideErrorPage) {
                            thisActivity.hideErrorPage()
                        }
                        (it.data as BalanceDetailData?)?.let { result ->
                            loadMore.activity.next = result.next
                            loadMore.activity.adapter.addAll(result.items)
                        }
                    }
                }
            }
            else -> {
                // A failed status pauses the load-more row and toasts only if isShowToast is set.
                loadMore.activity.adapter.pauseMore()
                if (isShowToast) {
                    ToastUtil.toast(it.message, thisActivity)
                }
                // This branch is empty, so a failure acts the same whether or not this screen is
                // current.
                when (commonX.currentActivity) {
                    thisActivity -> {
                    }
                }
            }
        }
        // Runs after success or failure, never for a guest, so the spinner stops.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
