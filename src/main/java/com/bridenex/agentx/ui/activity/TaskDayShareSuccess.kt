/*
 * Turns a product-detail response into navigation. A guest response goes to re-login. A true
 * status with data stores the item in the shared `state` and opens one of two product screens,
 * chosen by `is_live`. A false status toasts the server message unless that toast is suppressed.
 * After any non-guest response, the progress view is dismissed and refresh signals are posted.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ProductDetailData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.ui.activity.RecommendProductDetailActivity

class TaskDayShareSuccess<T>(private val thisActivity:BaseActivity, private val outer:TaskDayActivity): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (it.is_guest) {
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
        if (it.status) {
            if (it.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            // Requires non-null data as well as a current screen, so a successful response without
            // data only logs and opens nothing.
            if (commonX.currentActivity == thisActivity && it.data != null) {
                val result = it.data as ProductDetailData?
                state.commonProductData = result!!.item
                // CommodityActivity gets no extras and depends on `state.commonProductData`;
                // RecommendProductDetailActivity receives `product_id` as an extra.
                if (!state.commonProductData.is_live) {
                    outer.startActivity<CommodityActivity>()
                } else {
                    outer.startActivity<RecommendProductDetailActivity>("product_id" to state.commonProductData.product_id)
                }
            }

        } else {
            // Same precedence as in the pick handler: (search screen that is searching) or
            // `no_toast` suppresses one toast and resets the flag.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) thisActivity.no_toast = false
            else thisActivity.toast(it.message)
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }

    }
}
