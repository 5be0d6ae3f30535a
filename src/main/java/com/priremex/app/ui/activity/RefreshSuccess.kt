/*
 * Applies a refresh response to a CompilationActivity. A guest response opens the re-login screen
 * and returns. A successful response with data replaces the list and cursors. A failed or empty
 * response only stops the spinner and keeps the old items. Changes happen only while the activity
 * is commonX.currentActivity, and every non-guest path posts ActionStopRefresh and stops
 * home_refresh.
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
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class RefreshSuccess<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val action: RefreshAction,
        action_s: RefreshAction
) : rx.functions.Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Returning here skips ActionStopRefresh and leaves the spinners untouched. Only an
        // activity that is not HomeActivity is finished.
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
                // Unlike the load-more path, null data adds no empty batch, so the existing items
                // remain.
                if (commonX.currentActivity == thisActivity) action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setRefreshing(false)
            }
            //只在当前界面未改变时处理返回值
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
             // Data is a ProductData here; null data was handled above.
             var productData:ProductData=it.data!! as ProductData
                val refreshLayout = action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refreshLayout.setRefreshing(false)
                // Clearing first leaves the adapter and goodList holding only the first page, and
                // LoadMoreSuccess then appends to both. Example: with 20 items shown and 10
                // returned, 10 remain.
                action.owner.compliationAdapter.clear()
                action.owner.compliationAdapter.addAll(productData.items)
                // The new next feeds the following LoadMoreAction. An empty value means no further
                // page will be requested.
                action.owner.next=productData.next
                action.owner.list_id=productData.list_id
                action.owner.search_id=productData.search_id
                action.owner.goodList.clear()
                action.owner.goodList.addAll(productData.items)

            }
        } else {
            if (isShowToast)
                ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                val refreshLayout = action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                refreshLayout.setRefreshing(false)
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.home_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
