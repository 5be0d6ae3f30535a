/*
 * Handles a parsed search response for the commodity screen. A guest wrapper sends the user to
 * re-login. A good status stores the SearchData item in shared state and refreshes the commodity
 * screen. A bad status toasts the server message. Only the two status outcomes reach the shared
 * cleanup that stops the bus refresh, the SwipeRefreshLayout and the progress view.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Success handler. A guest wrapper forces re-login; otherwise status decides between storing the
 * data and toasting the server message.
 */
class CommodityNewIntentTaobaoSuccess<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // A null wrapper throws NullPointerException here, before any branch or any cleanup runs.
        wrapper!!
        // The guest path starts the logout re-login screen and closes this screen unless it is
        // HomeActivity. It returns before the indicator cleanup at the end.
        if (wrapper.is_guest){
            // Only this exact message is toasted; other guest messages go straight to re-login
            // without a toast.
            if (wrapper.message == "此账号已在其他设备登录") Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(wrapper.message)
                show()
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }

        if (wrapper.status) {
            // Null data is only logged. The current-screen check below then skips the store, and
            // the cleanup at the end still runs.
            wrapper.data?.let {} ?: kotlin.run {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Data is stored and refreshed only if this screen is still in front. The cast
            // requires the payload to be SearchData.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // The item is stored before refresh() is called, so it is already in
                // state.commonProductData when the commodity screen refreshes.
                state.commonProductData = (wrapper.data as SearchData).item
                commodityActivity.refresh()
            }
        } else {
            // A failed status toasts the server message whichever screen is in front, and then
            // falls through to the cleanup.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(wrapper.message)
                show()
            }
            if (commonX.currentActivity == thisActivity) {
                //不处理
            }
        }
        // Both status outcomes reach here, so the refresh and progress indicators are cleared
        // either way.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
