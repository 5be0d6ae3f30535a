/*
 * Applies a load-more response to a CompilationActivity. A guest response sends the user to the
 * re-login screen and returns at once. A successful response with data appends the new items and
 * stores the cursors for the next call. A failed status toasts and ends the batch empty. List
 * changes happen only while the activity is still commonX.currentActivity, and every non-guest
 * path ends by posting ActionStopRefresh and stopping the home_refresh spinner when that view
 * exists.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class LoadMoreSuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val action: LoadMoreAction,
    action_error: LoadMoreAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // The early return skips ActionStopRefresh and leaves both spinners untouched.
        // HomeActivity is kept open, while any other activity is finished.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (it.status) {
            if (it.data == null) {
                NLog.e("okhttp:data is null")
                // Handled as a failed status: the spinner stops and only an empty batch is added.
                if (commonX.currentActivity == thisActivity) {
                    action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setRefreshing(false)
                    action.owner.compliationAdapter.addAll(listOf())
                }
            }
            //只在当前界面未改变时处理返回值
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
             // Data is a ProductData here; null data was handled above.
             var productData:ProductData=it.data!! as ProductData
                val refreshLayout = action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refreshLayout.setRefreshing(false)
                action.owner.compliationAdapter.addAll(productData.items)
                // Storing next here is what lets LoadMoreAction fetch the following page. An empty
                // next makes the following load-more add only an empty batch.
                action.owner.next=productData.next
                action.owner.list_id=productData.list_id
                action.owner.search_id=productData.search_id
                // goodList grows in step with the adapter, so both hold every page loaded since
                // the last refresh.
                action.owner.goodList.addAll(productData.items)
            }
        } else {
            // The toast shows the server's own message, with no fallback text.
            if (isShowToast)
                ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                val refreshLayout = action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refreshLayout.setRefreshing(false)
                action.owner.compliationAdapter.addAll(listOf())
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.home_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
