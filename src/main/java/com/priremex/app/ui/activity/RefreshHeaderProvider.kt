/*
 * Fills the product detail header for CommodityActivity and returns it at once, while any network
 * work finishes later. If the shared product in state.commonProductData has fewer than two images,
 * it fetches extra item info. That updates the postage and insurance badges, the sales count and
 * the slide images in state, then refreshes the pager and calls refreshOther. Otherwise it reuses
 * the images already held and refreshes synchronously. The request is registered in the activity's
 * subscriptionList.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.tmall.ultraviewpager.UltraViewPager
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Used as a function returning the header view; the view returned may still be waiting for the
 * request below to fill it.
 */
class RefreshHeaderProvider(val commodityActivity: CommodityActivity) : () -> View {
    override fun invoke(): View {
        val header_view=commodityActivity.headerView
        val thisActivity: MagicBaseActivity = commodityActivity
        // These two flags are fixed, so on success the error page is always hidden and no toast is
        // ever shown on a failed status.
        val isNeedHideErrorPage = true
        val isShowToast = false
        header_view.findViewById<RecyclerView>(R.id.same_view).adapter = commodityActivity.same_adapter

        // With 0 or 1 image the slides are fetched; with 2 or more the else branch uses them
        // without a request.
        if (state.commonProductData.images.size < 2) {
            commodityActivity.api
                    .getMiscItemInfo(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())//事件发生的线程
                    .observeOn(AndroidSchedulers.mainThread())//订阅,回调执行的线程
                    .doOnNext {
                        // If the user has moved to another activity, throwing sends the flow to
                        // the error callback. That callback recognizes this message, skips logging
                        // and toasts, but still calls refreshOther.
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ response ->
                        if (response.is_guest) {
                            ToastUtil.toast(response.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            // The home screen is kept alive; any other activity is closed.
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (response.status) {
                            // No data with a success status only logs. The page is refreshed only
                            // if this activity is still current.
                            if (response.data == null) {
                                NLog.e("okhttp:data is null")
                                // The rest of the page is still drawn, as for a failed status.
                                if (commonX.currentActivity == thisActivity) commodityActivity.refreshOther.invoke()
                            }
                            if (commonX.currentActivity == thisActivity && response.data != null) {
                                if (isNeedHideErrorPage) {
                                    thisActivity?.hideErrorPage()
                                }
                                val data = response.data!!
                                var bean = state.commonProductData
                                header_view.findViewById<LinearLayout>(R.id.ll_postage).visibility = if (data.free_shipment) View.VISIBLE else View.GONE
                                header_view.findViewById<LinearLayout>(R.id.ll_insurance).visibility = if (data.is_prepay) View.VISIBLE else View.GONE
                                bean.sales_count = data.sales_count
                                // The list is emptied and the pager refreshed before refilling,
                                // then refreshed again once the new images are in.
                                commodityActivity.imgList.clear()
                                commodityActivity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
                                // Empty slides fall back to the images passed in the intent.
                                // State's image lists are left unchanged in that case.
                                if (data.slides.isEmpty()) {
                                    commodityActivity.imgList.addAll(commodityActivity.getImageFromIntent())
                                } else {
                                    commodityActivity.imgList.addAll(data.slides)
                                    // Both lists are replaced. For example, 3 slides give images a
                                    // size of 3, so the next invoke skips the request.
                                    bean.slide_images.clear()
                                    bean.slide_images.addAll(data.slides)
                                    bean.images.clear()
                                    bean.images.addAll(data.slides)
                                }
                                commodityActivity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
                                // The updated product is written back to state before refreshOther
                                // reads it.
                                state.commonProductData = bean
                                commodityActivity.refreshOther.invoke()
                            }
                        } else {
                            if (isShowToast) {
                                ToastUtil.toast(response.message, thisActivity)
                            }
                            // A failed status still draws the rest of the page, but only for the
                            // current activity.
                            if (commonX.currentActivity == thisActivity) {
                                commodityActivity.refreshOther.invoke()
                            }
                        }
                        // Reached after success and failed-status paths, not after the guest
                        // return.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
                            it.isRefreshing = false
                        }
                    }, {
                        // Network or thrown errors follow the same steps as NoProgressErrorAction.
                        // Unlike the success path, refreshOther runs here without checking the
                        // current activity.
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
                            it.isRefreshing = false
                        }
                        if (it?.message != "当前界面已改变") {
                            val message = if (it?.message == null) {
                                thisActivity.getString(R.string.net_error)
                            } else {
                                it.message!!
                            }
                            (Log.e("11111111", message))
                            if (isShowToast) {
                                ToastUtil.toast(message, thisActivity)
                            }
                        }
                        commodityActivity.refreshOther.invoke()
                    }
                    )
                    .addInList(thisActivity.subscriptionList)
        } else {
            // The images already held are copied into slide_images, so the pager and state agree
            // without a request, and refreshOther runs right away.
            var data = state.commonProductData
            commodityActivity.imgList.clear()
            commodityActivity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
            commodityActivity.imgList.addAll(data.images)
            data.slide_images.clear()
            data.slide_images.addAll(data.images)
            commodityActivity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
            state.commonProductData = data
            commodityActivity.refreshOther.invoke()
        }
        return header_view
    }
}
