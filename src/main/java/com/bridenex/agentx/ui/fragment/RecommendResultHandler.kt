/*
 * Handles a product-detail response for a tapped recommendation. The is_guest flag is checked
 * before status. A guest starts the re-login flow. A good status with data stores the item in
 * state.commonProductData and opens one of two product screens. A bad status shows the server
 * message unless it is suppressed. Every branch then reaches the same cleanup: dismissing the
 * progress dialog, posting on the bus and stopping refresh.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ProductDetailData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class RecommendResultHandler<T>(val thisActivity: BaseActivity, val owner: RecommendDetailAction) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {

        // A guest response sends the user to the login screen with a logout action and closes this
        // screen unless it is HomeActivity. It still reaches the progress and refresh cleanup at
        // the end.
        if (response.is_guest) {
            // Only this account-logged-in-elsewhere message is shown as a toast; other guest
            // messages go straight to re-login.
            if (response.message == "此账号已在其他设备登录") {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(response.message)
                toast.show()
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (response.status) {
            // Null data is only logged; the null check below then skips navigation.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)

            // Navigation also requires the user to still be on this screen, repeating the check
            // made in doOnNext.
            if (commonX.currentActivity == thisActivity && response.data != null) {

                var dat = response.data as ProductDetailData
                state.commonProductData = dat.item
                // is_live picks the target: false opens CommodityActivity with no extras, leaving
                // it only state.commonProductData; true opens RecommendProductDetailActivity with
                // the product_id.
                if (!state.commonProductData.is_live) {
                    owner.fragment.requireActivity().startActivity<CommodityActivity>()
                } else {
                    owner.fragment.requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to state.commonProductData.product_id)
                }
            }
        } else {
            // no_toast suppresses a single toast and is cleared here; an active search in
            // SuperSearchActivity also suppresses the toast but clears nothing.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(response.message)
                toast.show()
            }

            // When still on this screen, a fixed product-not-found toast follows the server
            // message.
            if (commonX.currentActivity == thisActivity) {
                "没找到对应商品".toast()
            }
        }
        // This cleanup runs after a guest response, success and failure, so the spinner and
        // pull-to-refresh stop either way.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The cast is safe-cast, so an activity without this view, or with a different view type
        // under the id, simply skips the reset.
        val view = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        view?.let {
            it.isRefreshing = false
        }
    }
}
