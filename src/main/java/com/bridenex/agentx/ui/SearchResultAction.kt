/*
 * Rx success handler for a search response. A guest response outside search mode sends the user to
 * the re-login screen. A successful response stores the product and opens its commodity screen. A
 * failed one shows the server message unless suppressed. All non-guest paths then clear progress,
 * stop refreshing and reset the SwipeRefreshLayout.
 */
package com.bridenex.agentx.ui

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchResultAction<T : Any>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val menuActivity: MenuWebviewActivity) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest handling is skipped while isSearch is true. The toast appears only for the exact
        // "account logged in on another device" message. thisActivity is saved as
        // loginForwardActivity, the re-login screen opens with action=logout, and any screen
        // except HomeActivity is finished. This path returns before progress and refresh are
        // cleared.
        if (wrapper.is_guest && !isSearch) {
            if (wrapper.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            val data = wrapper.data
            if (data == null) {
                NLog.e("okhttp:data is null")
            }
            // The detail screen opens only if the user is still on thisActivity; otherwise the
            // result is dropped. A response with no data opens nothing.
            if (data != null && commonX.currentActivity == thisActivity) {
                // The cast requires T to be SearchData, so any other data type throws
                // ClassCastException here. The item goes into shared state.commonProductData
                // before CommodityActivity starts with its id as product_id.
                val searchData = wrapper.data as SearchData
                state.commonProductData = searchData.item
                menuActivity.startActivity<CommodityActivity>("product_id" to searchData.item.id)
            }
        } else {
            // A searching SuperSearchActivity or a suppressed toast only resets the flag
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val view = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)
        val refreshLayout = view as? SwipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
    }
}
